/*
 * Checks journal and alarm logging. Journal rows come either from the broker's flows over REQ and
 * REP, or from direct puts on ESB.JOURNAL that carry their context in MQ message fields. The
 * assertions read esb_log, esb_logdetail and esb_alarmlog back, flattening each row to a "[a, b]"
 * string through lines. Each test loads journal.sql through start. Properties a test changes are
 * set back by hand afterwards, because AppConfig is one shared instance. The req and rep helpers
 * form a pair keyed by the code: rep(cd) refers to req(cd, cd + "1").
 */
package spc.esb.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;

import mqserver.QueueManager;
import spc.esb.BrokerTest;
import spc.esb.journal.service.impl.JournalService;
import spc.esb.model.LogVO;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.persistence.Persistence;
import spc.webos.util.SystemUtil;

/**
 * 日志和告警日志: 日志队列、记日志失败、同步日志、告警队列、日志服务
 */
public class JournalTest extends BrokerTest {
	/**
	 * The serial number becomes CRM-sndDt-seq. For example, req("J0", "J01") gives CRM-...-J01.
	 */
	static String req(String cd, String seq) {
		return xml("msgCd=" + cd + ",sndAppCd=CRM,sndDt=20260101,sndTm=101010,seqNb=" + seq + ",callTyp=SYN", "<request><a>1</a></request>");
	}

	static String rep(String cd, String status) {
		// seqNb=9+cd gives the response the serial CORE-...-9J0 for J0. refSeqNb=cd+"1" matches
		// the request built as req(cd, cd + "1").
		return xml("msgCd=" + cd + "R,sndAppCd=CORE,sndDt=20260101,sndTm=101011,seqNb=9" + cd + ",refMsgCd=" + cd
				+ ",refSndAppCd=CRM,refSndDt=20260101,refSeqNb=" + cd + "1,refCallTyp=SYN,status:," + status, "<response><b>2</b></response>");
	}

	/** 带全部上下文放入: 放入时间time(yyyyMMddHHmmssSSS), feedback, putApplicationName, applicationIdData */
	static void put(String qname, String xml, String time, int feedback, String appName, String idData) throws Exception {
		MQMessage m = new MQMessage();
		m.write(xml.getBytes(StandardCharsets.UTF_8));
		m.putDateTime = new GregorianCalendar();
		// The time is parsed to the millisecond. It becomes the row's tmStamp whenever
		// applicationIdData is not a 17-digit value.
		m.putDateTime.setTime(new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(time));
		// The journal queue reads the log point from feedback.
		m.feedback = feedback;
		// A value like "BK|EG1" is split into broker BK and execution group EG1. "BK" without a
		// bar leaves both columns null, as the X2 row shows.
		m.putApplicationName = appName;
		m.applicationIdData = idData;
		MQPutMessageOptions pmo = new MQPutMessageOptions();
		pmo.options = 2048;
		QueueManager.getInstance().put(qname, m, pmo);
	}

	/** 各行的列值, 如[a, b] */
	List<String> lines(String sql) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (Map<String, Object> row : rows(sql))
			lines.add(row.values().toString());
		return lines;
	}

	/**
	 * 日志队列: 日志点取自feedback, broker和执行组取自putAppName, 时间戳规则, 日志方式, 性能测试
	 */
	@Test
	public void journalQueue() throws Exception {
		// Performance mode must be off, or the flows write no journal at all.
		AppConfig.getInstance().setProperty("JOURNAL_performance", "false");
		start("journal.sql");
		// 日志方式0记全部日志点, 2只记请求入和应答出, 9不记
		for (String cd : new String[] { "J0", "J2", "J9" }) {
			put("REQ", req(cd, cd + "1"));
			put("REP", rep(cd, "retCd=000000"));
		}
		// 时间戳: 17位数字的applicationIdData, 否则放入时间
		put("ESB.JOURNAL", req("J0", "X1"), "20260102030405678", 1, "BK|EG1", "20250101000000000");
		// X2's applicationIdData has only 16 digits, so its put time is used instead.
		put("ESB.JOURNAL", req("J0", "X2"), "20260102030405678", 2, "BK", "2025010100000000");
		broker.run();
		// 经流程的日志: broker|执行组取自PreHandleAFNode的bkeg, 时间戳为放入日志队列时的17位applicationIdData
		String bkeg = SystemUtil.JVM + ", EG00, ";
		List<String> log = lines("select msgSn, logPoint, broker, eg, tmStamp from esb_log order by msgSn, logPoint");
		// J0 logs points 0 to 3 across request and response, J2 logs only 0 and 3, and J9 logs
		// nothing.
		assertEquals("[[CORE-20260101-9J0, 2, ], [CORE-20260101-9J0, 3, ], [CORE-20260101-9J2, 3, ], [CRM-20260101-J01, 0, ], "
				+ "[CRM-20260101-J01, 1, ], [CRM-20260101-J21, 0, ], [CRM-20260101-X1, 1, BK, EG1, 20250101000000000], "
				+ "[CRM-20260101-X2, 2, null, null, 20260102030405678]]", log.toString().replaceAll(bkeg + "\\d{17}", ""));
		// The six flow rows plus the two queue rows give eight detail rows, one for each log row.
		assertEquals("[[8]]", lines("select count(*) from esb_logdetail").toString());
		assertEquals(1, rows("select * from esb_logdetail where logPoint='1' and content like '%<seqNb>X1</seqNb>%'").size());

		// 性能测试时不记日志
		AppConfig.getInstance().setProperty("JOURNAL_performance", "true");
		put("REQ", req("J0", "P1"));
		broker.run();
		AppConfig.getInstance().setProperty("JOURNAL_performance", "false");
		assertEquals(0, rows("select * from esb_log where msgSn='CRM-20260101-P1'").size());
	}

	/**
	 * 日志表不可用时消息放回日志队列并暂停; 暂停中修复后放回的消息照常记入
	 */
	@Test
	public void journalFailure() throws Exception {
		start("journal.sql");
		// The broker runs on its own thread so the test can watch it pause while the table is
		// missing.
		Thread run = new Thread(() -> {
			try {
				broker.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		try (Connection cnn = Persistence.getInstance().getConnection()) {
			cnn.createStatement().execute("ALTER TABLE esb_log RENAME TO esb_log_off");
			// A one-second pause shows up as TIMED_WAITING and ends soon after the repair.
			AppConfig.getInstance().setProperty("JOURNAL_exSleepSeconds", "1");
			put("REQ", req("J0", "J01"));
			run.start();
			try {
				// The loop polls for at most 300 × 10 ms, about three seconds.
				for (int i = 0; i < 300 && run.getState() != Thread.State.TIMED_WAITING; i++)
					Thread.sleep(10);
				// 暂停中: 请求出的日志和放回的请求入日志都在日志队列中
				assertEquals(Thread.State.TIMED_WAITING, run.getState());
				assertEquals(2, QueueManager.getInstance().depth("ESB.JOURNAL"));
			} finally {
				// The restore is in finally so the paused thread can finish its retry. The join
				// then waits at most ten seconds.
				cnn.createStatement().execute("ALTER TABLE esb_log_off RENAME TO esb_log");
				run.join(10000);
				AppConfig.getInstance().setProperty("JOURNAL_exSleepSeconds", "0");
			}
		}
		// Both points were written after the repair, so nothing was lost while the broker was
		// paused.
		assertEquals("[[0], [1]]", lines("select logPoint from esb_log order by logPoint").toString());
	}

	/**
	 * 同步日志(属性串位置2入, 3出): 四个日志点都由SynLogAFNode按其计算的日志点记, 时间戳为所收消息的放入时间
	 */
	@Test
	public void synJournal() throws Exception {
		start("journal.sql");
		// feedback 0 and null context fields carry no log point or broker. The rows come from the
		// synchronous path, so broker is null, and each carries the put time of the message it
		// came from.
		put("REQ", req("JS", "JS1"), "20260101101010100", 0, null, null);
		put("REP", rep("JS", "retCd=000000"), "20260101101011200", 0, null, null);
		broker.run();
		assertEquals("[[CORE-20260101-9JS, 2, 20260101101011200], [CORE-20260101-9JS, 3, 20260101101011200], "
				+ "[CRM-20260101-JS1, 0, 20260101101010100], [CRM-20260101-JS1, 1, 20260101101010100]]",
				lines("select msgSn, logPoint, tmStamp from esb_log where broker is null order by msgSn, logPoint").toString());
	}

	/**
	 * 失败应答的告警: 描述截为JOURNAL_maxStatusDescSize, 内容文本只在长度限制以下, BLOB总是完整
	 */
	@Test
	public void alarmLog() throws Exception {
		// Tiny limits: the description is cut to 5 characters, the message text to 100, and the
		// original bytes to 5.
		AppConfig.getInstance().setProperty("JOURNAL_maxStatusDescSize", "5");
		AppConfig.getInstance().setProperty("JOURNAL_maxMsgSize", "100");
		AppConfig.getInstance().setProperty("JOURNAL_maxOrigBytesSize", "5");
		start("journal.sql");
		// originalBytes is inserted into the header so the alarm detail has something to store in
		// origBytes.
		put("REP", rep("J0", "retCd=AA9999,desc=abcdefgh").replace("</header>", "<originalBytes>ORIG</originalBytes></header>"));
		broker.run();
		// The large defaults are set back for the tests that follow.
		AppConfig.getInstance().setProperty("JOURNAL_maxStatusDescSize", "900");
		AppConfig.getInstance().setProperty("JOURNAL_maxMsgSize", "9144");
		AppConfig.getInstance().setProperty("JOURNAL_maxOrigBytesSize", "3000");
		assertEquals("[[CRM-20260101-J01, J0R, CORE, AA9999, abcde, " + SystemUtil.JVM + ", EG00]]",
				lines("select msgSn, msgCd, sndAppCd, retCd, retDesc, broker, eg from esb_alarmlog").toString());
		// content is null because the message exceeds 100. "ORIG" has 4 bytes, under the limit of
		// 5, so it is kept. The esbXML blob still holds the full description.
		assertEquals("[[null, ORIG, true, ORIG]]", lines("select content, cast(orignalCnt as varchar), utf8tostring(esbXML) like "
				+ "'%<desc>abcdefgh</desc>%', utf8tostring(origBytes) from esb_alarmlogdetail").toString());
	}

	/**
	 * 日志服务: 以当前时间或给定时间戳记日志, 按流水号和日志点取回报文
	 */
	@Test
	public void journalService() throws Exception {
		start("journal.sql");
		// The message is built without the broker, so only JournalService writes rows here.
		IMessage msg = XMLConverter2.getInstance().deserialize(req("J0", "S1").getBytes(StandardCharsets.UTF_8));
		String today = SystemUtil.getInstance().getCurrentDate("yyyyMMdd");
		JournalService.getInstance().doJournal(msg, "0");
		JournalService.getInstance().doJournal(msg, "1", "20260101101010000");
		List<String> log = lines("select logPoint, msgCd, sndDt, sndTm, tmStamp from esb_log order by logPoint");
		assertTrue(log.get(0), log.get(0).matches("\\[0, J0, 20260101, 101010, " + today + "\\d{9}\\]"));
		assertEquals("[1, J0, 20260101, 101010, 20260101101010000]", log.get(1));
		LogVO vo = new LogVO();
		vo.setMsgSn("CRM-20260101-S1");
		vo.setLogPoint("1");
		// fetchJournal finds the row by serial number and log point, and rebuilds the message from
		// it.
		assertEquals("1", JournalService.getInstance().fetchJournal(vo).getRequest().get("a").toString());
		vo.setLogPoint("2");
		// No row was written for point 2, so the lookup returns null.
		assertNull(JournalService.getInstance().fetchJournal(vo));
	}
}
