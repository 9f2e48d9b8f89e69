/*
 * Decides whether the original message referenced by the current one must be reversed or resent,
 * and if so writes one ReversalVO header plus its ReversalSubVO steps through the inherited
 * persistence. execute reads the attributes of the referenced message code. A BPL message with
 * error reversal enabled gets one step per reversible sub-message found in its BPL detail. Any
 * other message gets a single step when timeoutOccured or rvslErrorOccured says its result code
 * calls for it. recordReversal stamps the header and all steps with one shared timestamp before
 * inserting them. Both services default to singletons and can be replaced through the setters.
 */
package spc.esb.reversal.fnode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spc.esb.common.service.IESBInfoService;
import spc.esb.common.service.IMsgDefinitionService;
import spc.esb.common.service.impl.ESBInfoService;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.constant.ESBConfig;
import spc.esb.constant.ESBMsgCode;
import spc.esb.constant.ESBRetCode;
import spc.esb.model.LogDetailVO;
import spc.esb.model.LogVO;
import spc.esb.model.ReversalSubVO;
import spc.esb.model.ReversalVO;
import spc.esb.model.ServiceVO;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.MessageAttr;
import spc.webos.flownode.AbstractFNode;
import spc.webos.flownode.IFlowContext;
import spc.webos.model.BPELNodeVO;
import spc.webos.util.StringX;
import spc.webos.util.SystemUtil;

/**
 * <p>发起冲正</p>
 * <p>判断是否需要冲正，<br>
 * 如需要则记录冲正，若有下级消息，则同时记录下级消息的冲正过程。<br>
 * </p>
 */
public class RvslReqSponsorAFNode extends AbstractFNode 
{
    /**
     * 消息定义服务
     */
    protected IMsgDefinitionService msgDefService = ESBMsgDefService.getInstance();
    /**
     * ESB信息服务
     */
    protected IESBInfoService esbInfoService = ESBInfoService.getInstance();
  
    
	/**
	 * SQL:获取BPL原始消息明细
	 */
	protected String rvslSelBplMsgSn = "reversal.selBplMsgSn";
	

	/**
	 * SQL:获取原始消息信息
	 */
	protected String rvslSelMsgInfo = "reversal.selMsgInfo";
	
	/**
	 * SQL:获取原始消息接收方
	 */
	protected String rvslSelRcvAppSN = "reversal.selRcvAppSN";	
	
	/**
	 * SQL:获取原始消息内容
	 */
	protected String rvslSelMsgContent = "reversal.selMsgContent";	
	
	
	/**
	 * Always returns null; its only effect is the reversal rows it may write.
	 */
	public Object execute(IMessage msg, IFlowContext cxt) throws Exception 
	{		
	    // Retry count for any step whose service configuration has no rvslTimes; 5 when the
	    // property is absent.
	    int defRvslTimes = (Integer)AppConfig.getInstance().getProperty(ESBConfig.RVSL_defaultTimes,5);
	    
	    // Attributes come from the referenced original message code, not from this message's own
	    // code.
	    MessageAttr msgAttr = msgDefService.getMsgAttr(msg.getRefMsgCd());
	    
	    if (log.isDebugEnabled()) {
            log.debug("msg need reversal,BPL:"+msgAttr.isBpl()+",ErrRvsl:"+msgAttr.isErrReversal()+",RvslErr:"+rvslErrorOccured(msg)+",TimeoutRvsl:"+msgAttr.isReversal());
        }
	    
        // A BPL message without error reversal reaches the final return and records nothing; the
        // timeout and error checks below apply only to non-BPL messages.
        if (msgAttr.isBpl())
        {
            if (msgAttr.isErrReversal())
            {
                //错误BPL
                Map param = new HashMap();
                param.put("refMsgSn", msg.getRefMsgSn());

                // 获取BPL原始消息明细
                List bplNodeVOList = (List)persistence.execute(rvslSelBplMsgSn, param);
                
                //去除不需要冲正的消息
                for (int i = 0; i < bplNodeVOList.size(); i++)
                {
                    BPELNodeVO bplNodeVO = (BPELNodeVO)bplNodeVOList.get(i);
                    if(!msgDefService.getMsgAttr(bplNodeVO.getMsgCd()).isReversal()){
                        // Removing shifts later entries left, so i is stepped back to re-examine
                        // the slot; e.g. for [A,B,C] with A not reversible, A is removed, i goes
                        // to -1 then 0, and B is checked next.
                        bplNodeVOList.remove(i);
                        i--;
                    }
                }

                // One step per remaining sub-message, in the order the BPL detail query returned
                // them.
                ReversalSubVO[] rvslSubVO = new ReversalSubVO[bplNodeVOList.size()];
                for (int i = 0; i < rvslSubVO.length; i++)
                {
                    BPELNodeVO bplNodeVO = (BPELNodeVO)bplNodeVOList.get(i);

                    Map subParam = new HashMap();
                    subParam.put("refMsgSn", bplNodeVO.getMsgSn());

                    // 获取原始消息信息
                    List logVOList = (List)persistence.execute(rvslSelMsgInfo, subParam);

                    List rcvAppSNList = (List)persistence.execute(rvslSelRcvAppSN, subParam);

                    // 获取原始消息内容
                    List logDetailVOList = (List)persistence.execute(rvslSelMsgContent, subParam);

                    // Only the first row of each query is used; an empty result throws out of
                    // execute before anything is recorded.
                    LogVO logVO = (LogVO)logVOList.get(0);

                    LogDetailVO logDetailVO = (LogDetailVO)logDetailVOList.get(0);

               		//冲正配置信息
            		ServiceVO serviceVO = msgDefService.getService(logVO.getMsgCd());

                    rvslSubVO[i] = new ReversalSubVO();

                    // Every step carries the BPL message's own sn as OrgMsgSn, while OrgSubMsgSn
                    // identifies the sub-message to reverse.
                    rvslSubVO[i].setOrgMsgSn(msg.getRefMsgSn());
                    rvslSubVO[i].setOrgSubMsgSn(logVO.getMsgSn());
                    rvslSubVO[i].setOrgSubMsgCd(logVO.getMsgCd());
                    rvslSubVO[i].setOrgSubSndDt(logVO.getSndDt());
                    rvslSubVO[i].setOrgSubSndTm(logVO.getSndTm());
                    // The receiver app sn comes from the first row of the query; a null value is
                    // stored as an empty string.
                    rvslSubVO[i].setOrgSubRcvAppSn(StringX.null2emptystr(rcvAppSNList.get(0)));
                    rvslSubVO[i].setOrgSubContent(logDetailVO.getContent());

                    // Step numbers start at 1, so the third remaining sub-message becomes step 3.
                    rvslSubVO[i].setStepNo(i + 1);
                    // Uses the sub-message's service setting when present; e.g. a service with no
                    // rvslTimes gets defRvslTimes, 5 by default.
                    rvslSubVO[i].setTimes(serviceVO==null||serviceVO.getRvslTimes()==null?Integer.valueOf(defRvslTimes):serviceVO.getRvslTimes());
                    // New steps start as "doing" with an empty last-result time.
                    rvslSubVO[i].setLrRetCd("doing");
                    rvslSubVO[i].setLrTm("");
                }

                ReversalVO rvslVO = new ReversalVO();
                rvslVO.setOrgMsgSn(msg.getRefMsgSn());
                rvslVO.setOrgMsgCd(msg.getRefMsgCd());
                rvslVO.setOrgSndDt(msg.getRefSndDt());
                rvslVO.setReason("BPLERR");
                rvslVO.setAction("REVERSAL");
                rvslVO.setStatus("U");
                // Points at the last step; e.g. three reversible sub-messages give 3.
                rvslVO.setCurStepNo(rvslSubVO.length);

                // When no sub-message is reversible, neither the header nor any step is stored.
                if (rvslSubVO.length > 0)
                {
                    recordReversal(rvslVO, rvslSubVO, new HashMap());
                }
                
                return null;
            }
        }
        else 
        {
            // Renotice qualifies on either condition, while reversal needs a timeout and error
            // reversal needs a matching error; e.g. a message with only isReversal set is skipped
            // when its code is a configured error rather than a timeout.
            if (((msgAttr.isReversal() || msgAttr.isRenotice()) && timeoutOccured(msg)) 
                    || ((msgAttr.isErrReversal() || msgAttr.isRenotice())  && rvslErrorOccured(msg))) 
            {
                //超时冲正或错误冲正
                Map param = new HashMap();
                param.put("refMsgSn", msg.getRefMsgSn());
                // 获取原始消息信息
                List logVOList = (List)persistence.execute(rvslSelMsgInfo, param);

                // 获取原始消息内容
                List logDetailVOList = (List)persistence.execute(rvslSelMsgContent, param);

                LogVO logVO = (LogVO)logVOList.get(0);

                LogDetailVO logDetailVO = (LogDetailVO)logDetailVOList.get(0);

           		//冲正配置信息
        		ServiceVO serviceVO = msgDefService.getService(msg.getRefMsgCd());
                
                ReversalVO rvslVO = new ReversalVO();
                rvslVO.setOrgMsgSn(msg.getRefMsgSn());
                rvslVO.setOrgMsgCd(msg.getRefMsgCd());
                rvslVO.setOrgSndDt(msg.getRefSndDt());
                // Timeout is tested first, so a timeout code is recorded as TIMEOUT even if it
                // also matches the reversal rule.
                if (timeoutOccured(msg))
                {
                	rvslVO.setReason("TIMEOUT");
                }
                else
                {
                	rvslVO.setReason("FAILED");
                }
                
                rvslVO.setStatus("U");
                rvslVO.setCurStepNo(1);
                // Renotice wins: a message configured for both renotice and reversal is resent
                // rather than reversed.
                if(msgAttr.isRenotice()){
                    rvslVO.setAction("RESEND");
                }
                else
                {
                    rvslVO.setAction("REVERSAL");
                }

                ReversalSubVO[] rvslSubVO = new ReversalSubVO[1];
                rvslSubVO[0] = new ReversalSubVO();

                // With a single step, OrgMsgSn and OrgSubMsgSn are both the logged original sn.
                rvslSubVO[0].setOrgMsgSn(logVO.getMsgSn());
                rvslSubVO[0].setOrgSubMsgSn(logVO.getMsgSn());
                rvslSubVO[0].setOrgSubMsgCd(logVO.getMsgCd());
                rvslSubVO[0].setOrgSubSndDt(logVO.getSndDt());
                rvslSubVO[0].setOrgSubSndTm(logVO.getSndTm());
                // The receiver app sn is taken from the current message rather than from a query.
                rvslSubVO[0].setOrgSubRcvAppSn(msg.getRcvAppSN());
                rvslSubVO[0].setOrgSubContent(logDetailVO.getContent());

                rvslSubVO[0].setStepNo(1);
                rvslSubVO[0].setTimes(serviceVO==null||serviceVO.getRvslTimes()==null?Integer.valueOf(defRvslTimes):serviceVO.getRvslTimes());
                rvslSubVO[0].setLrRetCd("doing");
                rvslSubVO[0].setLrTm("");

                recordReversal(rvslVO, rvslSubVO, new HashMap());
            }
        }
		return null;
	}
	
	/**
	 * 判断交易是否出现超时
	 * 
	 * @param msg 消息对象
	 * @return 是否超时
	 */
	private boolean timeoutOccured(IMessage msg) 
	{
	    // A null return code is compared as an empty string against the shared timeout code.
	    return ESBRetCode.CMMN_BUF_TIMEOUT().equals(StringX.null2emptystr(msg.getStatus().getRetCd()));
	}
	

	/**
	 * 判断交易是否是冲正需要的错误
	 * 
	 * @param msg 消息对象
	 * @return 是否为需要冲正的错误
	 */
	private boolean rvslErrorOccured(IMessage msg) 
	{
	    //ESB报文不处理(调试模式除外)
	    boolean debug = (Boolean)AppConfig.getInstance().getProperty(ESBConfig.RVSL_debug,false);
	    // Results whose status app is ESB never trigger reversal unless RVSL_debug is true.
	    if(ESBMsgCode.APPCD_ESB.equals(StringX.null2emptystr(msg.getStatus().getAppCd())) && !debug){
	        return false;
	    }
	    
        // Translates the return code through esbInfoService with key "retcd" and the sending app,
        // then wraps it in "$" so only a whole code matches; e.g. rule "$E01$$E02$" contains
        // "$E01$" but not "$E0$".
        String rcvRetCd = "$"+esbInfoService.getRcvValueFVM("retcd",msg.getSndApp(),StringX.null2emptystr(msg.getStatus().getRetCd()))+"$";
        ServiceVO serviceVO = msgDefService.getService(msg.getRefMsgCd());
	    //返回码在配置的冲正范围内
	    if(serviceVO!=null && !StringX.nullity(serviceVO.getRvslRule()) && serviceVO.getRvslRule().indexOf(rcvRetCd)>=0){
	        return true;
	    }
	    
	    return false;
	}

    /**
     * 登记交易冲正
     * 
     * @param rvslVO 冲正对象
     * @param rvslSubVO 子交易对象数组
     * @param paramMap 附加参数
     */
    private void recordReversal(ReversalVO rvslVO, ReversalSubVO[] rvslSubVO, Map paramMap)
    {
        // One timestamp in yyyyMMddHHmmssSSS format is shared by the header and all its steps.
        String tmStamp = SystemUtil.getInstance().getCurrentDate("yyyyMMddHHmmssSSS");
        // Any insert failure is logged and not rethrown, so execute still returns normally.
        try {//登记失败不影响业务正常执行

            rvslVO.setTmStamp(tmStamp);
            persistence.insert(rvslVO, paramMap);
            for (int i = 0; i < rvslSubVO.length; i++)
            {
                rvslSubVO[i].setTmStamp(tmStamp);
                persistence.insert(rvslSubVO[i], paramMap);
            }
        }catch (Exception e) {
            // Logs whatever the map holds under "_SQL_"; null if nothing was stored there.
            String sql = (String)paramMap.get("_SQL_");
            log.error("recordReversal error:"+sql, e);
        }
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

    /**
     * 设置esbInfoService.
     * 
     * @param esbInfoService the esbInfoService to set.
     */
    public void setEsbInfoService(IESBInfoService esbInfoService)
    {
        this.esbInfoService = esbInfoService;
    }
    
    
}
