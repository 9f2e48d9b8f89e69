/*
 * Checks that the bus verifies a sender's SHA256withRSA signature and signs again for the
 * receiver, both over the whole body and over selected elements. keystore() runs once and has the
 * JDK's keytool put two RSA key pairs, siga and sigb, into a new PKCS12 file. It loads that file
 * into ks, which sign() and verify() share, and stores the path and password in AppConfig. Because
 * @BeforeClass runs before each @Before, the settings are in place before setUp() starts the
 * broker for every test.
 */
package spc.esb.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import mqserver.QueueManager;
import spc.esb.BrokerTest;
import spc.webos.config.AppConfig;
import spc.webos.data.util.MessageUtil;

/**
 * Body and element signing and verifying through the start, with a keystore made by the JDK's keytool.
 */
public class SignatureTest extends BrokerTest {
	static final char[] PASS = "secret".toCharArray();
	static KeyStore ks;

	@BeforeClass
	public static void keystore() throws Exception {
		Path file = Files.createTempDirectory("sig").resolve("ks.p12");
		// keytool's exit code must be 0, and waitFor() blocks, so the file is complete before it
		// is loaded. For PKCS12 keytool gives each key the store password, which is why getKey can
		// use PASS.
		for (String alias : new String[] { "siga", "sigb" })
			assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias",
					alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass",
					"secret").start().waitFor());
		ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			ks.load(in, PASS);
		}
		AppConfig.getInstance().setProperty("SIG_keystore", file.toString());
		AppConfig.getInstance().setProperty("SIG_storepass", "secret");
	}

	@Before
	public void setUp() throws Exception {
		start("route.sql");
	}

	/**
	 * Returns the Base64 text of a SHA256withRSA signature made with the private key under the
	 * alias.
	 */
	static String sign(String alias, byte[] cnt) throws Exception {
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign((PrivateKey) ks.getKey(alias, PASS));
		sig.update(cnt);
		return Base64.getEncoder().encodeToString(sig.sign());
	}

	/**
	 * Checks against the public key of the alias's certificate. A wrong signature gives false,
	 * while text that is not Base64 throws.
	 */
	static boolean verify(String alias, byte[] cnt, String s) throws Exception {
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initVerify(ks.getCertificate(alias));
		sig.update(cnt);
		return sig.verify(Base64.getDecoder().decode(s));
	}

	@Test
	public void bodySignatureVerifiedAndReplaced() throws Exception {
		byte[] req = xml("sndAppCd=SIGA,sndDt=20261216,callTyp=SYN,msgCd=SIG001,seqNb=1", "<request><a>1</a></request>").getBytes(StandardCharsets.UTF_8);
		// The first request carries siga's signature over its body bytes, and the second, on the
		// next line, is the same message with no signature.
		broker.put("REQ", MessageUtil.addSignature(req, sign("siga", MessageUtil.getBody(req)).getBytes()));
		broker.put("REQ", req);
		broker.run();
		// No ids, no wait and no browse: this takes the first message on REQ.SIGB at once.
		byte[] out = QueueManager.data(QueueManager.getInstance().get("REQ.SIGB", null, null, 0, false));
		assertTrue(verify("sigb", MessageUtil.getBody(out), new String(MessageUtil.getSignature(out))));
		// The unsigned request is answered with 200003, the code AppRetCode.SIG_DECODE gives.
		assertEquals("200003", take("REP.SIGA").getStatus().getRetCd());
	}

	@Test
	public void elementSignatureOverSchemaContent() throws Exception {
		put("REQ", xml("sndAppCd=CRM,sndDt=20261216,callTyp=SYN,msgCd=ELE001,seqNb=1", "<request><amt Ccy=\"USD\"> 1.00 </amt><fee>2</fee></request>"));
		String rep = xml("msgCd=ELE001R,sndAppCd=ELEA,sndDt=20261216,seqNb=9,refMsgCd=ELE001,refSndAppCd=CRM,refSndDt=20261216,refSeqNb=1,refCallTyp=SYN",
				"<response><memo> m </memo></response>");
		// The signature element goes right after the msg element. Here it signs "m", the trimmed
		// text of memo; the next put signs "x", which does not match.
		put("REP", rep.replace("</msg>", "</msg><signature>" + sign("siga", "m".getBytes()) + "</signature>"));
		put("REP", rep.replace("</msg>", "</msg><signature>" + sign("siga", "x".getBytes()) + "</signature>"));
		broker.run();
		// The expected signed text puts the Ccy attribute before the trimmed amount, "USD" then
		// "1.00" from " 1.00 ", followed by "CNY2" for fee.
		assertTrue(verify("siga", "USD1.00CNY2".getBytes(), take("REQ.ELEA").getSignature()));
		// The first reply, with the matching signature, passes with no return code, and the second
		// gets 200003.
		assertEquals("", take("REP.CRM").getStatus().getRetCd());
		assertEquals("200003", take("REP.CRM").getStatus().getRetCd());
	}
}
