// Stand-in for the spc.webos framework: persistence over JDBC. Value objects map to their table by
// property name (case ignored); statements called by id come from one SQL map (sqlmap.xml), whose
// #name# placeholders take their values from the parameter map as JDBC parameters.
package spc.webos.persistence;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import spc.webos.config.AppConfig;
import spc.webos.data.CompositeNode;
import spc.webos.jdbc.blob.ByteArrayBlob;
import spc.webos.model.ValueObject;

public class Persistence {
	static Persistence PERSISTENCE = new Persistence();
	static final Pattern PARAM = Pattern.compile("#(\\w+)#");
	/** 参数表中存放所执行SQL的键 */
	public static final String SQL = "_SQL_";
	protected Map<String, Element> sqlmap;

	public static Persistence getInstance() {
		return PERSISTENCE;
	}

	/**
	 * 数据库连接, 配置项jdbc.url, jdbc.user, jdbc.password
	 */
	public Connection getConnection() throws Exception {
		AppConfig cfg = AppConfig.getInstance();
		return DriverManager.getConnection(cfg.getProperty("jdbc.url", "jdbc:h2:mem:esb;DB_CLOSE_DELAY=-1").toString(),
				cfg.getProperty("jdbc.user", "sa").toString(), cfg.getProperty("jdbc.password", "").toString());
	}

	/**
	 * 按值对象中非空属性为条件查询其表, 返回同类值对象的列表; 数据库错误抛出IllegalStateException
	 */
	public Object get(ValueObject vo) {
		try (Connection cnn = getConnection()) {
			List<Object> values = new ArrayList<Object>();
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(vo.getTable()).append(" WHERE 1=1");
			for (String col : columns(cnn, vo.getTable())) {
				Object v = getProperty(vo, col);
				if (v == null) continue;
				sql.append(" AND ").append(col).append("=?");
				values.add(v);
			}
			return query(cnn, sql.toString(), values, vo.getClass());
		} catch (Exception e) {
			throw new IllegalStateException(vo.getTable(), e);
		}
	}

	public Object insert(ValueObject vo) throws Exception {
		return insert(vo, new HashMap());
	}

	/**
	 * 插入值对象中非空的属性, 所执行SQL放在参数表_SQL_中
	 */
	@SuppressWarnings("unchecked")
	public Object insert(ValueObject vo, Map params) throws Exception {
		try (Connection cnn = getConnection()) {
			List<Object> values = new ArrayList<Object>();
			StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
			for (String col : columns(cnn, vo.getTable())) {
				Object v = getProperty(vo, col);
				if (v == null) continue;
				cols.append(cols.length() == 0 ? "" : ",").append(col);
				marks.append(marks.length() == 0 ? "?" : ",?");
				values.add(v);
			}
			String sql = "INSERT INTO " + vo.getTable() + "(" + cols + ") VALUES(" + marks + ")";
			params.put(SQL, sql);
			return update(cnn, sql, values);
		}
	}

	/**
	 * 执行SQL映射中的语句: select返回列表(有class时为值对象, 否则单列的值), 其它返回各语句的更新行数
	 */
	@SuppressWarnings("unchecked")
	public Object execute(String sqlId, Map params) throws Exception {
		Element stmt = sqlmap().get(sqlId);
		if (stmt == null) throw new IllegalArgumentException("no sql: " + sqlId);
		List<Object> values = new ArrayList<Object>();
		Matcher m = PARAM.matcher(stmt.getTextContent().trim());
		StringBuffer sql = new StringBuffer();
		while (m.find()) {
			values.add(params.get(m.group(1)));
			m.appendReplacement(sql, "?");
		}
		m.appendTail(sql);
		params.put(SQL, sql.toString());
		try (Connection cnn = getConnection()) {
			if (!stmt.getTagName().equals("select")) return update(cnn, sql.toString(), values);
			String cls = stmt.getAttribute("class");
			return query(cnn, sql.toString(), values, cls.length() == 0 ? null : Class.forName(cls));
		}
	}

	protected synchronized Map<String, Element> sqlmap() throws Exception {
		if (sqlmap != null) return sqlmap;
		Map<String, Element> map = new HashMap<String, Element>();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("sqlmap.xml")) {
			NodeList stmts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getChildNodes();
			for (int i = 0; i < stmts.getLength(); i++)
				if (stmts.item(i) instanceof Element) map.put(((Element) stmts.item(i)).getAttribute("id"), (Element) stmts.item(i));
		}
		return sqlmap = map;
	}

	protected List<String> columns(Connection cnn, String table) throws Exception {
		List<String> cols = new ArrayList<String>();
		try (ResultSet rs = cnn.getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
			while (rs.next())
				cols.add(rs.getString("COLUMN_NAME"));
		}
		return cols;
	}

	protected List<Object> query(Connection cnn, String sql, List<Object> values, Class<?> cls) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		try (PreparedStatement ps = prepare(cnn, sql, values); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				if (cls == null) {
					rows.add(value(rs.getObject(1)));
					continue;
				}
				Object vo = cls.getDeclaredConstructor().newInstance();
				for (int i = 1; i <= md.getColumnCount(); i++)
					CompositeNode.setProperty(vo, md.getColumnLabel(i), value(rs.getObject(i)));
				rows.add(vo);
			}
		}
		return rows;
	}

	protected int[] update(Connection cnn, String sql, List<Object> values) throws Exception {
		try (PreparedStatement ps = prepare(cnn, sql, values)) {
			return new int[] { ps.executeUpdate() };
		}
	}

	protected PreparedStatement prepare(Connection cnn, String sql, List<Object> values) throws Exception {
		PreparedStatement ps = cnn.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			ps.setObject(i + 1, v instanceof ByteArrayBlob ? ((ByteArrayBlob) v).getBytes() : v);
		}
		return ps;
	}

	protected Object value(Object v) throws Exception {
		if (v instanceof Clob) return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		if (v instanceof Blob) return new ByteArrayBlob(((Blob) v).getBytes(1, (int) ((Blob) v).length()));
		return v;
	}

	/**
	 * 按JavaBean规范读属性(名称不区分大小写), 无getter时直接读字段
	 */
	public static Object getProperty(Object bean, String name) throws Exception {
		for (Method m : bean.getClass().getMethods())
			if (m.getParameterCount() == 0 && m.getName().equalsIgnoreCase("get" + name)) return m.invoke(bean);
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equalsIgnoreCase(name) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					return f.get(bean);
				}
		return null;
	}
}
