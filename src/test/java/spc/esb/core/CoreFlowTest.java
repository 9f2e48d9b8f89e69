/*
 * Drives the broker's core flows end to end. Each test puts hand-built XML messages on the REQ or
 * REP queue and runs the broker once. It then takes the results from per-application request or
 * reply queues, where take gives null on an empty queue, and reads journal or alarm tables with
 * SQL through rows. setUp reloads core.sql before every test, so every test starts from the same
 * fixture. Messages are queued before run(), and errorsRepliedOrOnlyRecorded expects replies on
 * one queue to come back in the order the requests were put.
 */
package spc.esb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import spc.esb.BrokerTest;
import spc.webos.config.AppConfig;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;

/**
 * The core request, response, error, receipt, timeout and echo jobs through the start's flows.
 */
public class CoreFlowTest extends BrokerTest {
	static final String CRM = "sndAppCd=CRM,sndDt=20261216,sndTm=101010,callTyp=SYN,";

	@Before
	public void setUp() throws Exception {
		start("core.sql");
	}

	/**
	 * An empty body gives an empty request element, which is enough for codes whose checks do not
	 * look at the body.
	 */
	static String req(String msgCd, String seqNb, String body) {
		return xml(CRM + "msgCd=" + msgCd + ",seqNb=" + seqNb, "<request>" + body + "</request>");
	}

	/**
	 * refSeqNb=1 ties the response to the CRM request built with seqNb 1. The fields after
	 * "status:," are what getStatus() reads back in the tests.
	 */
	static String rep(String msgCd, String refMsgCd, String status, String body) {
		return xml("msgCd=" + msgCd + ",sndAppCd=CORE,sndDt=20261216,seqNb=9,refMsgCd=" + refMsgCd
				+ ",refSndAppCd=CRM,refSndDt=20261216,refSeqNb=1,refCallTyp=SYN,status:," + status, "<response>" + body + "</response>");
	}

	@Test
	public void requestReachesReceiverWithJournal() throws Exception {
		put("REQ", req("ACCT001", "1", "<acctNo>6222</acctNo>"));
		broker.run();
		IMessage out = take("REQ.CORE");
		assertEquals("ACCT001", out.getMsgCd());
		assertEquals("CORE", out.getRcvApp());
		assertEquals("6222", out.getInRequest("acctNo"));
		// Two journal rows, log points 0 and 1, are expected for the request: it entered the bus
		// and went out to CORE.
		assertEquals(2, rows("SELECT * FROM esb_log WHERE msgSn='CRM-20261216-1' AND logPoint IN ('0','1')").size());
	}

	@Test
	public void responseMappedBackAndWatchRemoved() throws Exception {
		put("REQ", req("WATCH001", "1", ""));
		// The response's own code is ACCT001R, but its refMsgCd and refSeqNb point at the WATCH001
		// request above, and that is what clears the watch.
		put("REP", rep("ACCT001R", "WATCH001", "retCd=AA0000,appCd=CORE", "<balance>1.00</balance>"));
		broker.run();
		IMessage out = take("REP.CRM");
		assertEquals("ACCT001R", out.getMsgCd());
		assertEquals("the requester's own code for the bus's 000000", "OK", out.getStatus().getRetCd());
		// Without the response, the watch would produce an ESB00001 timeout reply here, as
		// watchedRequestTimesOut shows.
		assertNull("the response removed the watch: no timeout reply", take("REP.CRM"));
	}

	@Test
	public void errorsRepliedOrOnlyRecorded() throws Exception {
		// ZZZ999 is an unknown code, so it is replied with 100002.
		put("REQ", req("ZZZ999", "1", ""));
		// HR is not allowed to call ACCT001, so the reply goes to REP.HR with 100003, and the code
		// is named in the description.
		put("REQ", xml("sndAppCd=HR,sndDt=20261216,callTyp=SYN,msgCd=ACCT001,seqNb=2", "<request><acctNo>1</acctNo></request>"));
		// An empty acctNo fails validation with 100001. The response lists the failing path under
		// errors/error.
		put("REQ", req("ACCT001", "3", "<acctNo></acctNo>"));
		// This request has no callTyp and no seqNb, so the header error is recorded as an alarm
		// but never replied.
		put("REQ", xml("sndAppCd=CRM,sndDt=20261216,msgCd=ACCT001", "<request><acctNo>1</acctNo></request>"));
		// The sender member M1 sends the reply to REP.M1.CRM instead of REP.CRM.
		put("REQ", xml("sndMbrCd=M1,sndAppCd=CRM,sndDt=20261216,callTyp=SYN,msgCd=ZZZ999,seqNb=5", "<request/>"));
		broker.run();
		assertEquals("the reply's receiver is the sender's member", "M1", take("REP.M1.CRM").getMsg().get("rcvMbrCd"));
		IMessage unknown = take("REP.CRM"), invalid = take("REP.CRM"), unauth = take("REP.HR");
		assertEquals("ESB00001", unknown.getMsgCd());
		assertEquals("ZZZ999", unknown.getRefMsgCd());
		assertEquals("100002", unknown.getStatus().getRetCd());
		assertEquals("100001", invalid.getStatus().getRetCd());
		assertEquals("acctNo", ((ICompositeNode) ((ICompositeNode) invalid.getResponse().get("errors")).get("error")).get("path"));
		assertEquals("100003", unauth.getStatus().getRetCd());
		assertTrue(unauth.getStatus().getDesc().contains("ACCT001"));
		assertNull("a header error is not replied", take("REP.CRM"));
		// One alarm row is expected for each of the five bad requests, whether replied or not.
		assertEquals(5, rows("SELECT * FROM esb_alarmlog").size());
		// No alarm detail content may contain a body element.
		assertEquals(0, rows("SELECT * FROM esb_alarmlogdetail WHERE content LIKE '%<body>%'").size());
	}

	@Test
	public void receiptReturnedToSender() throws Exception {
		put("REQ", req("RCPT001", "1", ""));
		broker.run();
		assertEquals("RCPT001", take("REQ.CORE").getMsgCd());
		// The receipt, ESB00002, is a separate message to the sender, alongside the forward to
		// CORE.
		IMessage receipt = take("REP.CRM");
		assertEquals("ESB00002", receipt.getMsgCd());
		assertEquals("RCPT001", receipt.getRefMsgCd());
		assertEquals("OK", receipt.getStatus().getRetCd());
	}

	@Test
	public void responseKeepsItsCodeWithoutMapping() throws Exception {
		// AppConfig is a single shared instance, so the finally block puts the mapping flag back
		// for later tests.
		AppConfig.getInstance().setProperty("MB_mappingRetCd", "false");
		try {
			put("REP", rep("ACCT001R", "ACCT001", "retCd=AA0000,appCd=CORE", ""));
			broker.run();
			assertEquals("AA0000", take("REP.CRM").getStatus().getRetCd());
		} finally {
			AppConfig.getInstance().setProperty("MB_mappingRetCd", "true");
		}
	}

	@Test
	public void watchedRequestTimesOut() throws Exception {
		put("REQ", req("WATCH001", "1", ""));
		broker.run();
		// With no response put, the watch expires within the same run and replies 300002.
		IMessage timeout = take("REP.CRM");
		assertEquals("ESB00001", timeout.getMsgCd());
		assertEquals("WATCH001", timeout.getRefMsgCd());
		assertEquals("300002", timeout.getStatus().getRetCd());
	}

	@Test
	public void echoCarriesEnvironment() throws Exception {
		put("REQ", req("ECHO001", "1", ""));
		put("REP", rep("ECHO001R", "ECHO001", "retCd=000000", ""));
		broker.run();
		// The echo adds an MB node to the forwarded request carrying a jvm value, and one to the
		// response carrying a broker value.
		assertNotNull(((ICompositeNode) take("REQ.CORE").getInRequest("MB")).get("jvm"));
		assertNotNull(((ICompositeNode) take("REP.CRM").getInResponse("MB")).get("broker"));
	}

	@Test
	public void broadcastResponseNotReturned() throws Exception {
		put("REP", rep("BRD001R", "BRD001", "retCd=000000", ""));
		broker.run();
		assertNull(take("REP.CRM"));
		// The response to a broadcast is dropped and recorded as an alarm with 300001. The column
		// name comes back in lower case.
		assertEquals("300001", rows("SELECT retCd FROM esb_alarmlog").get(0).get("retcd"));
	}
}
