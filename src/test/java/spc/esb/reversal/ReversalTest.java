/*
 * Exercises reversal, resend and notices. setUp loads rvsl.sql and sends ACCT001 with seqNb 1 from
 * CRM through to CORE. It keeps the forwarded copy in orig, so every test starts with one
 * journaled original request. Failed or timed-out responses then create a main row in esb_reversal
 * and step rows in esb_reversalsub, which the tests read back. The reversal or resend requests
 * they produce are taken from REQ.CORE.
 */
package spc.esb.reversal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import spc.esb.BrokerTest;
import spc.webos.config.AppConfig;
import spc.webos.data.IMessage;

/**
 * Reversal, resend and notices through the start's flows: the sponsor in the response and timeout flows, the
 * handler in the batch job, the result auditor, renotice requests and blob notices.
 */
public class ReversalTest extends BrokerTest {
	static final String CRM = "sndAppCd=CRM,sndDt=20261216,sndTm=101010,callTyp=SYN,";
	/**
	 * The forwarded original. Its rcvAppSN is what the BPL reversal step must record.
	 */
	IMessage orig;

	@Before
	public void setUp() throws Exception {
		// Reversal requests are built from templates under this path.
		AppConfig.getInstance().setProperty("ftl.path", "src/test/resources/ftl");
		AppConfig.getInstance().setProperty("RVSL_intervalSeconds", "0");
		start("rvsl.sql");
		put("REQ", xml(CRM + "msgCd=ACCT001,seqNb=1", "<request><acctNo>6222</acctNo></request>"));
		broker.run();
		orig = take("REQ.CORE");
	}

	static String rep(String ref, String refSeqNb, String status) {
		// rcvAppSN=SN9 is the receiver's serial number. The reversal request carries it on as
		// orgRcvAppSN.
		return xml("msgCd=ACCT001R,sndAppCd=CORE,sndDt=20261216,seqNb=9,rcvAppSN=SN9,refMsgCd=" + ref + ",refSndAppCd=CRM,refSndDt=20261216,refSeqNb="
				+ refSeqNb + ",refCallTyp=SYN,status:," + status, "<response/>");
	}

	@Test
	public void errorReversedByTemplateAndAudited() throws Exception {
		// E00 only starts a rule's code, so it passes through unchanged and starts no reversal.
		put("REP", rep("ACCT001", "1", "retCd=E00,appCd=CORE"));
		broker.run();
		assertEquals("E00", take("REP.CRM").getStatus().getRetCd());
		assertEquals("a code that only starts a rule's code", 0, rows("SELECT * FROM esb_reversal").size());

		// 请求和其失败的应答在同一次运行中: 请求的日志先记入
		put("REQ", xml(CRM + "msgCd=ACCT001,seqNb=4", "<request><acctNo>6222</acctNo></request>"));
		put("REP", rep("ACCT001", "4", "retCd=E001,appCd=CORE"));
		broker.run();
		// E001 is mapped to C001 for CRM and triggers a REVERSAL action with reason FAILED.
		assertEquals("C001", take("REP.CRM").getStatus().getRetCd());
		Map<String, Object> main = rows("SELECT * FROM esb_reversal").get(0);
		assertEquals("FAILED REVERSAL CRM-20261216-4", main.get("reason") + " " + main.get("action") + " " + main.get("orgmsgsn"));
		// The original request is forwarded first, then the RVSL001 reversal built from the
		// template with the original acctNo.
		assertEquals("CRM-20261216-4", take("REQ.CORE").getMsgSn());
		IMessage rvsl = take("REQ.CORE");
		assertEquals("RVSL001", rvsl.getMsgCd());
		assertEquals("6222", rvsl.getInRequest("acctNo"));
		assertEquals("SN9", rvsl.getInRequest("orgRcvAppSN"));
		Map<String, Object> sub = rows("SELECT * FROM esb_reversalsub").get(0);
		assertEquals(rvsl.getMsgSn(), sub.get("lrmsgsn"));
		// times is 0 after one send. The step is already past its time, so it is marked F with
		// lrRetCd timout.
		assertEquals("sent once, then past its time", "0 timout F", sub.get("times") + " " + sub.get("lrretcd") + " " + sub.get("status"));

		// A 250-character description checks that the step row keeps only the first 200
		// characters.
		String desc = "d".repeat(250);
		// The reversal's response refers to sender ESB and to the reversal request's own sndDt and
		// seqNb.
		put("REP", xml("msgCd=RVSL001R,sndAppCd=CORE,sndDt=20261216,seqNb=10,refMsgCd=RVSL001,refSndAppCd=ESB,refSndDt=" + rvsl.getMsg().get("sndDt")
				+ ",refSeqNb=" + rvsl.getMsg().get("seqNb") + ",refCallTyp=SYN,status:,retCd=E009,desc=" + desc, "<response/>"));
		broker.run();
		sub = rows("SELECT * FROM esb_reversalsub").get(0);
		assertEquals("E009 F", sub.get("lrretcd") + " " + sub.get("status"));
		assertEquals(desc.substring(0, 200), sub.get("lrretdesc"));
		// The main row takes the step's last code and status.
		assertEquals("E009 F", rows("SELECT lrRetCd || ' ' || status s FROM esb_reversal").get(0).get("s"));
	}

	@Test
	public void timeoutResendsOriginal() throws Exception {
		put("REQ", xml(CRM + "msgCd=RES001,seqNb=2", "<request/>"));
		broker.run();
		// The timeout reply goes back to CRM as ESB00001.
		assertEquals("ESB00001", take("REP.CRM").getMsgCd());
		IMessage again = take("REQ.CORE");
		// The resend keeps the original serial number and code. Only one copy is sent.
		assertEquals("the original has expired, this is the resend", "CRM-20261216-2 RES001", again.getMsgSn() + " " + again.getMsgCd());
		assertNull(take("REQ.CORE"));
		Map<String, Object> main = rows("SELECT * FROM esb_reversal").get(0);
		assertEquals("TIMEOUT RESEND S", main.get("reason") + " " + main.get("action") + " " + main.get("status"));
		assertEquals("000000 S", rows("SELECT lrRetCd || ' ' || status s FROM esb_reversalsub").get(0).get("s"));
	}

	@Test
	public void timeoutWithoutServiceRowTakesDefaultTimes() throws Exception {
		put("REQ", xml(CRM + "msgCd=REV002,seqNb=3", "<request/>"));
		broker.run();
		assertEquals("REV002", take("REP.CRM").getRefMsgCd());
		assertEquals("TIMEOUT REVERSAL", rows("SELECT reason || ' ' || action s FROM esb_reversal").get(0).get("s"));
		// REV002 has no service row, so the step gets the default of 5 times.
		assertEquals(5, rows("SELECT times FROM esb_reversalsub").get(0).get("times"));
	}

	@Test
	public void bplErrorReversesItsReversibleCalls() throws Exception {
		// The failing response refers to BPL001 with seqNb 5. Its reversible call is setUp's
		// ACCT001, recorded as step 1.
		put("REP", rep("BPL001", "5", "retCd=E001,appCd=CORE"));
		broker.run();
		assertEquals("BPLERR", rows("SELECT reason FROM esb_reversal WHERE orgMsgSn='CRM-20261216-5'").get(0).get("reason"));
		Map<String, Object> sub = rows("SELECT * FROM esb_reversalsub").get(0);
		assertEquals("1 CRM-20261216-1 ACCT001", sub.get("stepno") + " " + sub.get("orgsubmsgsn") + " " + sub.get("orgsubmsgcd"));
		assertEquals(orig.getRcvAppSN(), sub.get("orgsubrcvappsn"));
		// Exactly one step row is expected: only the call that can be reversed.
		assertEquals(1, rows("SELECT * FROM esb_reversalsub").size());
	}

	@Test
	public void renoticeResendsOriginalFromEsb() throws Exception {
		// These origin fields point at setUp's original request.
		String o = "<origAppCd>CRM</origAppCd><origSndDt>20261216</origSndDt><origSeqNb>1</origSeqNb>";
		put("ESB.RENOTICE", xml(CRM + "msgCd=REN001,seqNb=7", "<request>" + o + "</request>"));
		// The extra reason element makes this second renotice invalid, so it is stopped.
		put("ESB.RENOTICE", xml(CRM + "msgCd=REN001,seqNb=8", "<request>" + o + "<reason>lost</reason></request>"));
		broker.run();
		IMessage again = take("REQ.CORE");
		assertNull("the invalid request is stopped", take("REQ.CORE"));
		assertEquals("ACCT001 NCCESB 6222", again.getMsgCd() + " " + again.getSndNodeApp() + " " + again.getInRequest("acctNo"));
		// The resent original gets a new seqNb and sndTm, and comes from the bus's own sending
		// node.
		assertTrue(!again.getMsg().get("seqNb").equals("1") && !again.getSndTm().equals("101010"));
	}

	@Test
	public void blobNoticeEntersBus() throws Exception {
		put("REQ.BLOB", xml(CRM + "msgCd=ACCT001,seqNb=3,rcvAppCd=CORE", "<request><acctNo>7</acctNo></request>"));
		broker.run();
		assertEquals("7", take("REQ.CORE").getInRequest("acctNo"));
		// A blob notice reaches the receiver twice: as a normal request on REQ.CORE and unchanged
		// on REQ.CORE.BLOB.
		assertEquals("CRM-20261216-3", take("REQ.CORE.BLOB").getMsgSn());
	}
}
