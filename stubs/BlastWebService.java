/*
 * Stand-in for the BLAST web service that BlastWS calls (the real one can't be had here).
 * A small SOAP endpoint at /gsqcs/services/WebRequest answering doRequest and getDB; the search
 * itself is handed on to blastn (Debian's ncbi-blast+), one database being the FASTA file
 * DBDIR/<DBID>.fasta. Sign-in is not rebuilt: any USERNAME and PASSWORD are taken.
 * Start: java stubs/BlastWebService.java PORT DBDIR
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BlastWebService {

	private static File dbDir;

	public static void main(String[] args) throws Exception {
		dbDir = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/gsqcs/services/WebRequest", BlastWebService::handle);
		server.start();
		System.out.println("BlastWebService on port " + args[0] + ", databases in " + dbDir);
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element firstChild(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

	private static String text(Document param, String name) {
		return param.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void handle(HttpExchange ex) {
		try {
			Document envelope = parse(ex.getRequestBody().readAllBytes());
			Element body = (Element) envelope.getElementsByTagNameNS("*", "Body").item(0);
			Element op = firstChild(body);
			String operation = op.getLocalName();
			Document param = parse(firstChild(op).getTextContent().getBytes(StandardCharsets.UTF_8));
			String result = operation.equals("getDB") ? getDB() : doRequest(param);
			String reply = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<soapenv:Body><" + operation + "Response><" + operation + "Return xsi:type=\"xsd:string\">"
					+ escape(result) + "</" + operation + "Return></" + operation + "Response></soapenv:Body></soapenv:Envelope>";
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static String getDB() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT>");
		String[] names = dbDir.list((d, n) -> n.endsWith(".fasta"));
		Arrays.sort(names);
		for (String name : names) {
			sb.append("<DATA><ID>").append(name.substring(0, name.length() - 6)).append("</ID><NAME>")
					.append(escape(name)).append("</NAME></DATA>");
		}
		return sb.append("</RESULT>").toString();
	}

	private static String doRequest(Document param) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT><BLASTN><ACCESSIONS>");
		File db = new File(dbDir, text(param, "DBID") + ".fasta");
		if (db.isFile()) {
			// the description of each sequence, by the first word of its header
			Map<String, String> hitids = new HashMap<String, String>();
			for (String line : Files.readAllLines(db.toPath())) {
				if (line.startsWith(">")) {
					String[] head = line.substring(1).split(" ", 2);
					hitids.put(head[0], head.length > 1 ? head[1] : "");
				}
			}
			File query = File.createTempFile("query", ".fasta");
			Files.writeString(query.toPath(), ">query\n" + text(param, "SEQUENCE") + "\n");
			Process p = new ProcessBuilder("blastn", "-query", query.getPath(), "-subject", db.getPath(),
					"-outfmt", "6 sseqid bitscore score", "-max_hsps", "1",
					"-perc_identity", text(param, "MINIDENTITIES"), "-evalue", text(param, "MAXEVALUE"),
					"-max_target_seqs", text(param, "MAXNS")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				String[] col = line.split("\t");
				sb.append("<PARAM><ACCESSION>").append(escape(col[0])).append("</ACCESSION><HITID>")
						.append(escape(hitids.getOrDefault(col[0], ""))).append("</HITID><BITSCORE>").append(col[1])
						.append("</BITSCORE><SCORE>").append(col[2]).append("</SCORE></PARAM>");
			}
			p.waitFor();
			query.delete();
		}
		return sb.append("</ACCESSIONS></BLASTN></RESULT>").toString();
	}
}
