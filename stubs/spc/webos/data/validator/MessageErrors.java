// Stand-in for the spc.webos framework: the errors found in one message.
package spc.webos.data.validator;

import spc.webos.data.ArrayNode;
import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;

public class MessageErrors {
	protected IMessage msg;
	protected ArrayNode errors = new ArrayNode();

	public MessageErrors(IMessage msg) {
		this.msg = msg;
	}

	/**
	 * @param path 出错字段
	 * @param desc 错误描述
	 */
	public void add(String path, String desc) {
		ICompositeNode err = new CompositeNode();
		err.set("path", path);
		err.set("desc", desc);
		errors.add(err);
	}

	public int getErrorCount() {
		return errors.size();
	}

	/**
	 * 以errors节点(每个错误一个error元素)合并到报文体中
	 */
	public ICompositeNode toCNode() {
		ICompositeNode cnode = new CompositeNode();
		ICompositeNode errs = new CompositeNode();
		errs.set("error", errors);
		cnode.set("errors", errs);
		return cnode;
	}

	public String toString() {
		return errors.toString();
	}
}
