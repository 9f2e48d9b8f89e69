/*
 * Checks the routing rules from route.sql. setUp registers core converters C1 and C2, both backed
 * by Mark, and a bean named prog backed by Prog, before start, so the rules can name them. Each
 * test puts requests or responses, runs the broker and reads the receiver queues. The tests check
 * mapped codes, body values, reply statuses and, for blob queues, raw bytes.
 */
package spc.esb.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

import mqserver.QueueManager;
import spc.esb.BrokerTest;
import spc.esb.converter.AbstractCoreMessageConverter;
import spc.esb.converter.ISvcMigratConvert;
import spc.webos.config.AppConfig;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;

/**
 * Routing rules through the start: code mapping, value mappings, special routes, embedded BPL, BLOB routing, core
 * converters with flow control, authorisation.
 */
public class RouteTest extends BrokerTest {
	static final String HDR = "sndDt=20261216,sndTm=101010,callTyp=SYN,";

	/** marks the body with the converter's name */
	public static class Mark extends AbstractCoreMessageConverter {
		/**
		 * Writes a2e into the request or response depending on direction. The tests expect name to
		 * be the key given in CORE_converters, C1 or C2.
		 */
		public void app2esb(IMessage msg, boolean request) {
			(request ? msg.getRequest() : msg.getResponse()).set("a2e", name);
		}

		/**
		 * A message converted in both directions by the same converter carries both marks, as
		 * CVT002's "C2C2" shows.
		 */
		public void esb2app(IMessage msg, boolean request) {
			(request ? msg.getRequest() : msg.getResponse()).set("e2a", name);
		}
	}

	public static class Prog implements ISvcMigratConvert {
		/**
		 * Builds the target code from the request's p element. For example, p=1 gives DST001.
		 */
		public Object getDstValue(IMessage msg) {
			return "DST00" + msg.getInRequest("p");
		}
	}

	@Before
	public void setUp() throws Exception {
		// The format is a comma-separated list of name:class pairs.
		AppConfig.getInstance().setProperty("CORE_converters", "C1:" + Mark.class.getName() + ",C2:" + Mark.class.getName());
		AppConfig.getInstance().setProperty("beans", "prog:" + Prog.class.getName());
		start("route.sql");
	}

	static String req(String msgCd, String seqNb, String body) {
		return xml("sndAppCd=CRM," + HDR + "msgCd=" + msgCd + ",seqNb=" + seqNb, "<request>" + body + "</request>");
	}

	static String rep(String msgCd, String snd, String refMsgCd, String status, String body) {
		return xml("msgCd=" + msgCd + ",sndAppCd=" + snd + ",sndDt=20261216,seqNb=9,refMsgCd=" + refMsgCd
				+ ",refSndAppCd=CRM,refSndDt=20261216,refSeqNb=1,refCallTyp=SYN" + status, "<response>" + body + "</response>");
	}

	@Test
	public void codeMapping() throws Exception {
		// With no subType, SRC001 maps to DST001, and the source code is kept in the header
		// extension as srcMsgCd.
		put("REQ", req("SRC001", "1", ""));
		// subType T with v=2 selects DST002.
		put("REQ", req("SRC001", "2", "<subType>T</subType><v>2</v>"));
		// subType P asks the prog bean, and p=1 gives DST001.
		put("REQ", req("SRC001", "3", "<subType>P</subType><p>1</p>"));
		// HR has no mapping for SRC001, so it gets 300003.
		put("REQ", xml("sndAppCd=HR," + HDR + "msgCd=SRC001,seqNb=4", "<request/>"));
		broker.run();
		IMessage out = take("REQ.CORE");
		assertEquals("DST001", out.getMsgCd());
		assertEquals("SRC001", out.getHeaderExt().get("srcMsgCd"));
		assertEquals("DST002", take("REQ.CORE").getMsgCd());
		assertEquals("DST001", take("REQ.CORE").getMsgCd());
		assertEquals("300003", take("REP.HR").getStatus().getRetCd());
		// The response carries srcMsgCd in ext, so DST001R is mapped back to SRC001R, referring to
		// SRC001.
		put("REP", rep("DST001R", "CORE", "DST001", "", "").replace("</msg>", "</msg><ext><srcMsgCd>SRC001</srcMsgCd></ext>"));
		broker.run();
		out = take("REP.CRM");
		assertEquals("SRC001R", out.getMsgCd());
		assertEquals("SRC001", out.getRefMsgCd());
	}

	@Test
	public void valueMappings() throws Exception {
		put("REQ", req("ACCT001", "1", "<ccy>RMB</ccy><dstCcy>USD</dstCcy>"));
		put("REP", rep("ACCT001R", "CORE", "ACCT001", ",status:,retCd=AA0000,appCd=CORE", ""));
		broker.run();
		IMessage out = take("REQ.CORE");
		// RMB becomes 156 in ccy, while dstCcy keeps USD untouched.
		assertEquals("156", out.getInRequest("ccy"));
		assertEquals("USD", out.getInRequest("dstCcy"));
		// CORE's AA0000 reaches CRM as 000000.
		assertEquals("000000", take("REP.CRM").getStatus().getRetCd());
	}

	@Test
	public void specialRouteByRule() throws Exception {
		put("REQ", req("RTE001", "1", "<branch>X1</branch>"));
		broker.run();
		// branch X1 routes the request to REQ.X1 instead of the default receiver.
		assertEquals("RTE001", take("REQ.X1").getMsgCd());
		assertNull(take("REQ.CORE"));
	}

	@Test
	public void embeddedBplForwardsToReceiver() throws Exception {
		put("REQ", req("BPL001", "1", "<a>1</a>"));
		broker.run();
		// BPL001 runs inside the broker: nothing goes to REQ.JBPM, and the body reaches CORE
		// intact.
		assertNull(take("REQ.JBPM"));
		assertEquals("1", take("REQ.CORE").getInRequest("a"));
	}

	@Test
	public void blobForwardedUnchanged() throws Exception {
		// BPL001 has a special route, which the BLOB queue does not take
		String req = xml("sndAppCd=CRM,rcvAppCd=CORE," + HDR + "msgCd=BPL001,seqNb=1", "<request/>");
		// refSndMbrCd B1 sends the response to the member queue REP.B1.CRM.BLOB.
		String rep = rep("ACCT001R", "CORE", "ACCT001", "", "").replace("<refSndAppCd>", "<refSndMbrCd>B1</refSndMbrCd><refSndAppCd>");
		put("REQ.BLOB", req);
		put("REP.BLOB", rep);
		broker.run();
		QueueManager qm = QueueManager.getInstance();
		// Blob traffic is forwarded byte for byte, with no parsing.
		assertArrayEquals(req.getBytes(StandardCharsets.UTF_8), QueueManager.data(qm.get("REQ.CORE.BLOB", null, null, 0, false)));
		assertArrayEquals(rep.getBytes(StandardCharsets.UTF_8), QueueManager.data(qm.get("REP.B1.CRM.BLOB", null, null, 0, false)));
	}

	@Test
	public void coreConvertersByNodeOrDefinition() throws Exception {
		put("REQ", req("CVT001", "1", ""));
		put("REQ", req("CVT002", "2", ""));
		put("REP", rep("CVT001R", "FMT", "CVT001", "", ""));
		broker.run();
		ICompositeNode toFmt = take("REQ.FMT").getRequest();
		// CVT001's request went through C1 only in the bus-to-application direction.
		assertEquals("C1", toFmt.get("e2a"));
		assertNull(toFmt.get("a2e"));
		toFmt = take("REQ.FMT").getRequest();
		assertEquals("C2C2", toFmt.get("a2e") + "" + toFmt.get("e2a"));
		// The response from FMT is converted back with C1 in the application-to-bus direction.
		assertEquals("C1", take("REP.CRM").getInResponse("a2e"));
	}

	@Test
	public void flowControlAppliedAndReleased() throws Exception {
		put("REQ", req("FC001", "1", ""));
		put("REQ", req("FC001", "2", ""));
		broker.run();
		// The second FC001 exceeds the limit while the first is still open, and is refused with
		// 300004.
		assertEquals("300004", take("REP.CRM").getStatus().getRetCd());
		// The response to the first request releases its slot.
		put("REP", rep("FC001R", "CORE", "FC001", "", ""));
		broker.run();
		put("REQ", req("FC001", "3", ""));
		broker.run();
		// The first forwarded request is dropped, so the next take is the third one.
		take("REQ.CORE");
		assertEquals("CRM-20261216-3", take("REQ.CORE").getMsgSn());
	}

	@Test
	public void authorisationByMemberAndFlag() throws Exception {
		put("REQ", req("AUT001", "1", ""));
		put("REQ", req("AUT002", "2", ""));
		put("REQ", xml("sndMbrCd=B1,sndAppCd=CRM," + HDR + "msgCd=AUT001,seqNb=3", "<request/>"));
		broker.run();
		// Both AUT001 and AUT002 from CRM without a member are refused with 100003.
		assertEquals("100003", take("REP.CRM").getStatus().getRetCd());
		assertEquals("100003", take("REP.CRM").getStatus().getRetCd());
		// The same AUT001 is allowed from member B1, and reaches CORE with sending node B1.
		assertEquals("B1", take("REQ.CORE").getSndNode());
	}
}
