// Stand-in for the spc.webos framework: checks a message body against its schema; every field
// that the schema does not mark optional must be present and not empty.
package spc.webos.data.validator;

import java.util.List;

import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.IMessageSchema;
import spc.webos.model.MsgSchemaVO;
import spc.webos.util.StringX;
import spc.webos.util.tree.TreeNode;

public class SchemaValidator implements IValidator {
	protected IMessageSchema msgSchema;

	public SchemaValidator(IMessageSchema msgSchema) {
		this.msgSchema = msgSchema;
	}

	public MessageErrors validate(IMessage msg, MessageErrors errors) {
		TreeNode schema = msgSchema.getMsgSchema(msg.getMsgCd());
		if (schema != null) validate(msg.isRequestMsg() ? msg.getRequest() : msg.getResponse(), schema, "", errors);
		return errors;
	}

	protected void validate(ICompositeNode cnode, TreeNode schema, String path, MessageErrors errors) {
		for (Object child : schema.getChildren()) {
			TreeNode tn = (TreeNode) child;
			MsgSchemaVO vo = (MsgSchemaVO) tn.getTreeNodeValue();
			Object value = cnode.get(vo.getEsbName());
			String p = path + vo.getEsbName();
			if (value instanceof ICompositeNode) validate((ICompositeNode) value, tn, p + ".", errors);
			else if (value instanceof List) {
				for (Object item : (List) value)
					if (item instanceof ICompositeNode) validate((ICompositeNode) item, tn, p + ".", errors);
			} else if (!vo.isOptional() && StringX.nullity(StringX.null2emptystr(value).trim())) errors.add(p, "required");
		}
	}
}
