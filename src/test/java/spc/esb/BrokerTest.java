/*
 * Serves as the base for broker tests. start points the esb.config property at a SQL file under
 * src/test/resources and initializes the broker from test.properties, so it must run before put or
 * run. xml builds a transaction document from a compact header string, put writes the document's
 * UTF-8 bytes to a queue, take reads one message back through XMLConverter2, and rows returns
 * query results as ordered column-to-value maps.
 */
package spc.esb;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.mq.MQMessage;

import mqserver.QueueManager;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.persistence.Persistence;

/**
 * Runs the start on src/test/resources/test.properties with a configuration SQL of the test's own.
 */
public abstract class BrokerTest {
	protected Broker broker = new Broker();

	protected void start(String configSql) throws Exception {
		// Set before init so that the broker reads the chosen SQL file when it starts.
		AppConfig.getInstance().setProperty("esb.config", "src/test/resources/" + configSql);
		broker.init("src/test/resources/test.properties");
	}

	/**
	 * header: msg fields as name=value pairs, status fields after "status:"; body: XML of request or response
	 */
	protected static String xml(String header, String body) {
		// Worked example: "sndAppCd=CRM,status:,retCd=AA0000" gives
		// <msg><sndAppCd>CRM</sndAppCd></msg><status><retCd>AA0000</retCd></status>; pairs after
		// "status:" go to the status element.
		StringBuilder msg = new StringBuilder(), status = new StringBuilder();
		StringBuilder cur = msg;
		for (String kv : header.split(",")) {
			if (kv.equals("status:")) {
				cur = status;
				continue;
			}
			// Splits at the first '=' only, so a value may itself contain '='; a pair with no '='
			// fails on p[1]. Values are inserted as they are, without XML escaping.
			String[] p = kv.split("=", 2);
			cur.append('<').append(p[0]).append('>').append(p[1]).append("</").append(p[0]).append('>');
		}
		// The status element is left out entirely when no pairs follow "status:".
		return "<transaction><header><msg>" + msg + "</msg>" + (status.length() > 0 ? "<status>" + status + "</status>" : "")
				+ "</header><body>" + body + "</body></transaction>";
	}

	protected void put(String qname, String xml) throws Exception {
		broker.put(qname, xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * takes the next message off a queue, null when there is none
	 */
	protected IMessage take(String qname) throws Exception {
		MQMessage mqmsg = QueueManager.getInstance().get(qname, null, null, 0, false);
		return mqmsg == null ? null : XMLConverter2.getInstance().deserialize(QueueManager.data(mqmsg));
	}

	protected List<Map<String, Object>> rows(String sql) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Connection and result set are closed when the loop ends, even if it throws.
		try (Connection cnn = Persistence.getInstance().getConnection(); ResultSet rs = cnn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}
}
