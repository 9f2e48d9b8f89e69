/*
 * Records the outcome of a reversal attempt. The incoming message's result code decides the result
 * code, description and status passed to two named SQL statements, one for the sub-transaction
 * step and one for the main reversal record. Both are keyed by the referenced message sn.
 */
package spc.esb.reversal.fnode;

import java.util.HashMap;
import java.util.Map;

import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.webos.data.IMessage;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.util.StringX;

/**
 * <p>冲正结果处理</p>
 * <p>更新步骤结果及冲正结果</p>
 */
public class RvslRsltAuditorAFNode extends AbstractFNode 
{

	/**
	 * SQL:更新子交易冲正结果
	 */
	protected String rvslUpdSub4Result = "reversal.updSub4Result";

	/**
	 * SQL:按子交易处理更新主交易
	 */
	protected String rvslUpdMain4Sub = "reversal.updMain4Sub";
	
    /**
     * 消息定义服务
     */
    protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();
    
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception 
	{
		Map paramMap = new HashMap();
		
		paramMap.put("refLrMsgSn", msg.getRefMsgSn());
		// The same "000000" subfinish value is passed in both the success and failure cases.
		paramMap.put("subfinish", "000000");
		// Only the exact code "000000" counts as success and sets status "S"; every other code
		// sets "F".
		if (msg.getStatus().getRetCd().equals("000000"))
		{
			paramMap.put("lrRetCd", "000000");
			paramMap.put("lrRetDesc", "冲正成功");
			paramMap.put("status", "S");
		}
		else
		{
			String allDesc = StringX.null2emptystr(msg.getStatus().getDesc());
			
			paramMap.put("lrRetCd", msg.getStatus().getRetCd());
			// Keeps the description at most 200 characters; e.g. a 250-character description keeps
			// its first 200, and a null one becomes empty.
			String desc = (allDesc.length()>200)?allDesc.substring(0,200):allDesc;
			paramMap.put("lrRetDesc", desc);
			paramMap.put("status", "F");
		}
		
        // Failures from either statement are logged and not rethrown, so execute still returns
        // null.
        try {//更新失败不影响业务正常执行
            // 更新子交易冲正结果
            persistence.execute(rvslUpdSub4Result, paramMap);
    
            // 按子交易处理更新主交易
            persistence.execute(rvslUpdMain4Sub, paramMap);
            
        }catch (Exception e) {
            String sql = (String)paramMap.get("_SQL_");
            log.error("update reversal status error:"+sql, e);
        }
		
		return null;
	}
	
    /**
     * 设置msgDefService.
     * 
     * @param msgDefService the msgDefService to set.
     */
    public void setMsgDefService(IMsgDefinitionService msgDefService)
    {
        this.msgDefService = msgDefService;
    }

}
