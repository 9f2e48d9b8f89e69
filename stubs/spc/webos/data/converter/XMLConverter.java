// Stand-in for the spc.webos framework: composite node <-> XML. Repeated elements become an
// array node, element attributes become node extensions.
package spc.webos.data.converter;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import spc.webos.data.AtomNode;
import spc.webos.data.CompositeNode;
import spc.webos.data.ICompositeNode;

public class XMLConverter {
	static XMLConverter XML = new XMLConverter();

	public static XMLConverter getInstance() {
		return XML;
	}

	public Element parse(byte[] buf, int offset, int len) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(buf, offset, len)).getDocumentElement();
	}

	/**
	 * 解析XML, 返回根元素的内容
	 */
	public ICompositeNode deserialize2composite(byte[] buf, int offset, int len) throws Exception {
		Object root = element2node(parse(buf, offset, len));
		return root instanceof ICompositeNode ? (ICompositeNode) root : new CompositeNode();
	}

	/**
	 * 去掉命名空间前缀的元素名
	 */
	public static String name(Node n) {
		String name = n.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	public Object element2node(Element e) {
		Map<String, String> ext = null;
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.item(i).getNodeName().startsWith("xmlns")) continue;
			if (ext == null) ext = new LinkedHashMap<String, String>();
			ext.put(name(attrs.item(i)), attrs.item(i).getNodeValue());
		}
		CompositeNode cnode = null;
		StringBuilder text = new StringBuilder();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				if (cnode == null) cnode = new CompositeNode();
				cnode.add(name(c), element2node((Element) c));
			} else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) text.append(c.getNodeValue());
		}
		if (cnode != null) {
			cnode.setExt(ext);
			return cnode;
		}
		return ext == null ? text.toString() : new AtomNode(text.toString(), ext);
	}

	public String toXml(String root, ICompositeNode node, boolean pretty) {
		StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		write(buf, root, node, pretty ? 0 : -1);
		return buf.toString();
	}

	@SuppressWarnings("unchecked")
	protected void write(StringBuilder buf, String name, Object value, int indent) {
		if (value instanceof List) {
			for (Object item : (List<Object>) value)
				write(buf, name, item, indent);
			return;
		}
		if (indent >= 0) buf.append('\n').append("\t".repeat(indent));
		buf.append('<').append(name);
		Map<String, String> ext = value instanceof AtomNode ? ((AtomNode) value).getExt() : null;
		if (value instanceof CompositeNode) ext = ((CompositeNode) value).getExt();
		if (ext != null) for (Map.Entry<String, String> a : ext.entrySet())
			buf.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		buf.append('>');
		if (value instanceof ICompositeNode) {
			for (Map.Entry<String, Object> c : ((ICompositeNode) value).entrySet())
				write(buf, c.getKey(), c.getValue(), indent < 0 ? -1 : indent + 1);
			if (indent >= 0 && !((ICompositeNode) value).isEmpty()) buf.append('\n').append("\t".repeat(indent));
		} else buf.append(escape(String.valueOf(value)));
		buf.append("</").append(name).append('>');
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
