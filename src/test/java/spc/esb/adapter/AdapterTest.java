/*
 * Tests the adapters against a local HTTP server that is started once for the class. Its root
 * context plays CORE and answers each request with a response whose body names the path it was
 * called on; /echo stores the bytes it receives. Before each test the broker is restarted from
 * adapter.sql, and queue-based tests put messages, run the broker and read the output queues.
 * Other tests drive single pieces directly: the asynchronous exception node, ESBCallAFNode with
 * raw bytes and a failing endpoint, EchoService, IPAndPortMsgConverter, and FtpHandleANService
 * against an embedded FTP server.
 */
package spc.esb.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import mqserver.QueueManager;
import spc.esb.BrokerTest;
import spc.esb.acceptor.fnode.ESBCallAFNode;
import spc.esb.ba.fnode.AsynExceptionAFNode;
import spc.esb.common.service.impl.ESBMsgDefService;
import spc.esb.common.service.impl.EchoService;
import spc.esb.common.service.impl.FtpHandleANService;
import spc.esb.fa.IPAndPortMsgConverter;
import spc.webos.data.ArrayNode;
import spc.webos.data.CompositeNode;
import spc.webos.data.IArrayNode;
import spc.webos.data.ICompositeNode;
import spc.webos.data.IMessage;
import spc.webos.data.Message;
import spc.webos.data.converter.XMLConverter2;
import spc.webos.endpoint.ESB;
import spc.webos.endpoint.EndpointFactory;
import spc.webos.endpoint.Executable;
import spc.webos.util.tree.TreeNode;

/**
 * The adapters' jobs: CORE served over HTTP on 127.0.0.1 (BA flow, ESB.ASYN, ESB.CALL), echo, the IP-and-port converter, FTP array files.
 */
public class AdapterTest extends BrokerTest {
	static HttpServer http;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	static volatile byte[] echo;
	/**
	 * Shared sender prefix for requests; the trailing comma lets further pairs follow directly.
	 */
	static final String CRM = "sndAppCd=CRM,sndDt=20261216,sndTm=101010,";

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back below.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", AdapterTest::core);
		// A length of -1 in sendResponseHeaders sends a response with no body.
		http.createContext("/echo", ex -> {
			echo = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		// Publishes the server's actual base URL; the echo test builds its endpoint from this
		// property.
		System.setProperty("adapter.http", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
	}

	/** CORE answers with the path it was called on; <slow/> takes 1.5 s */
	static void core(HttpExchange ex) throws IOException {
		try {
			IMessage req = XMLConverter2.getInstance().deserialize(ex.getRequestBody().readAllBytes());
			if (req.getInRequest("slow") != null) Thread.sleep(1500);
			// The request's seqNb becomes refSeqNb in the reply, so the reply can be matched to
			// its request.
			byte[] rep = rep(req.getMsgCd(), (String) req.getMsg().get("seqNb"), "<path>" + ex.getRequestURI().getPath() + "</path>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, rep.length);
			ex.getResponseBody().write(rep);
			ex.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	static String req(String msgCd, String seqNb, String body) {
		return xml(CRM + "callTyp=SYN,msgCd=" + msgCd + ",seqNb=" + seqNb, "<request>" + body + "</request>");
	}

	static String rep(String refMsgCd, String refSeqNb, String body) {
		// CORE replies with its own return code AA0000 and a fixed serial number 9.
		return xml("msgCd=ACCT001R,sndAppCd=CORE,sndDt=20261216,seqNb=9,refMsgCd=" + refMsgCd + ",refSndAppCd=CRM,refSndDt=20261216,refSeqNb="
				+ refSeqNb + ",refCallTyp=SYN,status:,retCd=AA0000,appCd=CORE", "<response>" + body + "</response>");
	}

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh broker loaded with adapter.sql.
		start("adapter.sql");
	}

	@Test
	public void baFlowCallsServiceOrNodeLocationWithinMessageTimeout() throws Exception {
		put("REQ", req("ACCT001", "1", ""));
		put("REQ", req("ACCT002", "2", ""));
		put("REQ", req("SLOW001", "3", "<slow/>"));
		broker.run();
		// Replies are expected in order: ACCT001 first, reached through the node location, then
		// ACCT002 through the service location.
		IMessage node = take("REP.CRM"), svc = take("REP.CRM");
		assertEquals("/node", node.getInResponse("path"));
		assertEquals("ACCT001", node.getRefMsgCd());
		// Expects CORE's AA0000 to reach CRM as 000000.
		assertEquals("000000", node.getStatus().getRetCd());
		assertEquals("/svc", svc.getInResponse("path"));
		// Expects no third reply, because CORE's 1.5 s delay outlasts the time SLOW001 has left.
		assertNull("SLOW001 gives up after 3 - 2 s", take("REP.CRM"));
	}

	@Test
	public void asynRoutedByDirection() throws Exception {
		put("ESB.ASYN", req("NOTE001", "1", ""));
		put("ESB.ASYN", rep("ACCT001", "2", ""));
		broker.run();
		// A request put on ESB.ASYN goes to the receiver's request queue, and a response goes to
		// the original requester's reply queue.
		assertEquals("NOTE001", take("REQ.HR").getMsgCd());
		assertEquals("000000", take("REP.CRM").getStatus().getRetCd());

		List<IMessage> handled = new ArrayList<IMessage>();
		AsynExceptionAFNode asynEx = new AsynExceptionAFNode();
		// Records every message that the request-side handler receives.
		asynEx.setReqExAFNode((msg, cxt) -> handled.add(msg));
		IMessage request = XMLConverter2.getInstance().deserialize(req("NOTE001", "3", "").getBytes());
		asynEx.execute(request, null);
		asynEx.execute(XMLConverter2.getInstance().deserialize(rep("NOTE001", "3", "").getBytes()), null);
		// Of the two messages passed in, only the request reaches the handler; the response does
		// not.
		assertEquals("a response without its side is only warned of", 1, handled.size());
		// The handler gets the very same message object, not a copy.
		assertSame(request, handled.get(0));
	}

	@Test
	public void esbCallWaitsForItsReply() throws Exception {
		put("ESB.CALL", xml(CRM + "msgCd=ACCT001,seqNb=5", "<request/>"));
		broker.run();
		IMessage rep = take("ESB.CALL.REP");
		assertEquals("/node", rep.getInResponse("path"));
		assertEquals("5", rep.getMsg().get("refSeqNb"));
		// The reply goes only to ESB.CALL.REP; nothing is put on the caller's own reply queue.
		assertNull(take("REP.CRM"));
	}

	@Test
	public void esbCallRawBytesAndFailure() throws Exception {
		IMessage msg = XMLConverter2.getInstance().deserialize(req("ACCT001", "6", "").getBytes());
		// These bytes are sent in place of a serialized message.
		msg.setInLocal("ML_REQ_BYTES", "raw".getBytes());
		MQMessage reply = new MQMessage();
		reply.write("done".getBytes());
		// The reply is queued before the call, with a correlation id made of the request's sender,
		// send date and seqNb, so the call can find it at once.
		reply.correlationId = "CRM-20261216-6".getBytes();
		QueueManager.getInstance().put("REP.CRM", reply, new MQPutMessageOptions());
		ESBCallAFNode call = new ESBCallAFNode();
		call.setUsingCurMsg(false);
		call.execute(msg, null);
		// The REQ queue receives exactly the raw bytes.
		assertEquals("raw", new String(QueueManager.data(QueueManager.getInstance().get("REQ", null, null, 0, false))));
		// The reply's payload is left on the message under ML_REP_BYTES.
		assertEquals("done", new String((byte[]) msg.getInLocal("ML_REP_BYTES")));

		// Replaces the endpoint with one that always throws, to test the failure path.
		call.setEsb(new ESB() {
			public void execute(Executable exe) throws Exception {
				throw new IllegalStateException("down");
			}
		});
		msg.setOriginalBytesPlainStr("orig");
		try {
			call.execute(msg, null);
			fail();
		} catch (IllegalStateException e) {
			// Expects the failed call to rethrow the endpoint's exception and to clear the
			// original-bytes string set just before it.
			assertEquals("", msg.getOriginalBytesPlainStr());
		}
	}

	@Test
	public void echoSendsItsTextInItsCharset() throws Exception {
		EchoService service = new EchoService();
		service.setEndpoint(EndpointFactory.getInstance().getEndpoint(System.getProperty("adapter.http") + "echo"));
		service.setEchoMsg("回显");
		service.setCharset("GBK");
		service.echo();
		// Expects the echo text to arrive encoded in GBK, byte for byte.
		assertArrayEquals("回显".getBytes("GBK"), echo);
	}

	@Test
	public void ipAndPortConverter() throws Exception {
		IPAndPortMsgConverter cvt = new IPAndPortMsgConverter();
		cvt.setSndDtLen(10);
		cvt.setSeqNbStart(10);
		cvt.setSeqNbLen(6);
		IMessage cnn = new Message();
		cnn.setInLocal("REMOTE_HOST", "10.1.1.9");
		cnn.setInLocal("LOCAL_PORT", "9001");
		byte[] buf = "2026-12-16000042AB".getBytes();
		// Worked example: sndDtLen 10 takes the first 10 characters as the dashed date, and
		// seqNbStart 10 with seqNbLen 6 takes characters 10 to 15, "000042"; the trailing "AB"
		// plays no part in the serial number.
		Message msg = (Message) cvt.deserialize(buf, cnn);
		// Expects the dashes to be dropped from the date inside the serial number.
		assertEquals("POS-20261216-000042", msg.getMsgSn());
		// Serializing returns the original bytes unchanged.
		assertArrayEquals(buf, cvt.serialize(msg));

		cvt.setSndAppCd("ATM");
		cvt.setSeqNbLen(0);
		// With seqNbLen 0 and a random length of 5, the serial number is expected to be five
		// generated characters instead of a slice of the buffer.
		cvt.setRandomSeqNbLen(5);
		msg = (Message) cvt.deserialize(buf, cnn);
		assertEquals("ATM", msg.getSndApp());
		assertEquals(5, msg.getSeqNb().length());
		cvt.setCallType("ASYN");
		// With call type ASYN, the send date is expected to be empty.
		assertEquals("", ((Message) cvt.deserialize(buf, cnn)).getSndDt());
	}

	@Test
	public void ftpArrayFiles() throws Exception {
		Path home = Files.createTempDirectory("ftp");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 again picks a free port, read back from the listener below.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("esb");
		user.setPassword("pw");
		user.setHomeDirectory(home.toString());
		// Write permission lets the service create files in the home directory.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			FtpHandleANService ftp = new FtpHandleANService();
			ftp.setHost("127.0.0.1");
			ftp.setPort(factory.getListener("default").getPort());
			ftp.setUser("esb");
			ftp.setPwd("pw");
			ftp.setPutDir("/");
			ftp.setGetDir("/");
			TreeNode schema = ESBMsgDefService.getInstance().getMsgSchema("FILE001");
			IArrayNode rows = new ArrayNode();
			// The second row's null amount is written as an empty field.
			for (String[] r : new String[][] { { "1", "2.00" }, { "2", null } }) {
				ICompositeNode row = new CompositeNode();
				row.set("acctNo", r[0]);
				row.set("amt", r[1]);
				rows.add(row);
			}
			ftp.pack(null, rows, schema, Map.of(FtpHandleANService.FILE_NAME, "out.txt"));
			// Each field is followed by '|' and each row ends with CRLF, so a null field leaves
			// two bars side by side.
			assertEquals("1|2.00|\r\n2||\r\n", Files.readString(home.resolve("out.txt")));
			ftp.pack(null, new ArrayNode(), schema, Map.of(FtpHandleANService.FILE_NAME, "empty.txt"));
			// An empty array writes a zero-byte file rather than no file.
			assertEquals(0, Files.size(home.resolve("empty.txt")));

			// Input has a header line ending in the "##" marker, a quoted row, a blank line and a
			// row with a leading space.
			Files.writeString(home.resolve("in.txt"), "HEAD 2##\r\n\"1\"|\"2.00\"|\r\n\r\n 3|4\r\n");
			ftp.setStartValidFlag("##");
			ftp.setSpecialKickOffStr("\"");
			IArrayNode in = ftp.unpack(null, schema, Map.of(FtpHandleANService.FILE_NAME, "in.txt"));
			// Expects everything up to the marker to be skipped, the quotes to be removed and the
			// blank line to be dropped, leaving two rows.
			assertEquals(2, in.size());
			assertEquals("2.00", ((ICompositeNode) in.get(0)).get("amt"));
			assertEquals("4", ((ICompositeNode) in.get(1)).get("amt"));
			Files.writeString(home.resolve("in2.txt"), "5|6\r\n");
			in = ftp.unpack(null, schema, Map.of(FtpHandleANService.FILE_NAME, "in2.txt"));
			// Without the "##" marker, the file is read from its first line.
			assertEquals("a file without the marker stays whole", "5", ((ICompositeNode) in.get(0)).get("acctNo"));
		} finally {
			server.stop();
		}
	}
}
