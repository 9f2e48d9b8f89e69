// Stand-in for the spc.webos framework: a composite node kept in insertion order.
package spc.webos.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompositeNode extends LinkedHashMap<String, Object> implements ICompositeNode {
	private static final long serialVersionUID = 1L;
	protected Map<String, String> ext;

	public Object get(String key) {
		return super.get(key);
	}

	public void set(String key, Object value) {
		if (value == null) remove(key);
		else put(key, value);
	}

	public void set(ICompositeNode node) {
		if (node != null) putAll(node);
	}

	public void add(String key, Object value) {
		Object old = get(key);
		if (old == null) set(key, value);
		else if (old instanceof ArrayNode) ((ArrayNode) old).add(value);
		else {
			ArrayNode arr = new ArrayNode();
			arr.add(old);
			arr.add(value);
			put(key, arr);
		}
	}

	public Object toObject(Object vo) {
		for (Map.Entry<String, Object> e : entrySet())
			if (!(e.getValue() instanceof Map)) setProperty(vo, e.getKey(), e.getValue());
		return vo;
	}

	public Object getExt(String key) {
		return ext == null ? null : ext.get(key);
	}

	public Map<String, String> getExt() {
		return ext;
	}

	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	/**
	 * 按JavaBean规范设置属性(名称不区分大小写), 无setter时直接设置字段, 值按目标类型转换
	 * 
	 * @return 是否有此属性
	 */
	public static boolean setProperty(Object bean, String name, Object value) {
		try {
			for (Method m : bean.getClass().getMethods()) {
				if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + name)) {
					m.invoke(bean, convert(value, m.getParameterTypes()[0]));
					return true;
				}
			}
			for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equalsIgnoreCase(name) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						f.set(bean, convert(value, f.getType()));
						return true;
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(name + "=" + value, e);
		}
		return false;
	}

	static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) return value;
		String s = value.toString().trim();
		if (type == String.class) return value.toString();
		if (s.length() == 0) return null;
		if (type == Integer.class || type == int.class) return Integer.valueOf(s);
		if (type == Long.class || type == long.class) return Long.valueOf(s);
		if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(s);
		return value;
	}
}
