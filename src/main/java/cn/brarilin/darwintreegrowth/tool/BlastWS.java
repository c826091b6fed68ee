/*
 * Talks to a SOAP web service through Apache Axis: it builds an XML request string, invokes a
 * named operation with that string as the only argument, and parses the XML string that comes back
 * with dom4j. doRequest sends a sequence search against database dbid and returns the hits sorted
 * by descending score; getDB prints each DATA element's ID and NAME. Both read the endpoint from
 * the blastws.url system property, falling back to a built-in address. Both print and swallow
 * every exception instead of throwing.
 */
package cn.brarilin.darwintreegrowth.tool;

import cn.brarilin.darwintreegrowth.entity.ComparatorParam;
import cn.brarilin.darwintreegrowth.entity.PARAMEntity;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class BlastWS {

	// escapes text placed inside the request XML elements
	private static String escapeXml(String value) {
		// Null passes through unchanged, and the callers' string concatenation then writes the
		// text null into the element.
		if(value==null) return null;
		// The & must be replaced first; otherwise the & in the entities added for < and > would be
		// escaped again, and < would become &amp;lt;.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}

	/**
	 * Returns the hits sorted highest score first, or an empty list when the reply has no
	 * /RESULT/BLASTN/ACCESSIONS/PARAM elements. It returns null when building the call, invoking
	 * it or parsing the reply throws, because plist is created only after parsing. If a hit fails
	 * to convert, the method returns the hits read so far, unsorted.
	 */
	public static List doRequest(String uname,String pwd,String sequence,int dbid) {
		String url=System.getProperty("blastws.url", "http://phylo.example/gsqcs/services/WebRequest");
		Service service=new Service();
		Call call=null;
		List<PARAMEntity> plist=null;
		// MAXNS, MINIDENTITIES, MAXEVALUE, TYPE and RETURN_TYPE are fixed in every request; only
		// the database id, the sequence and the credentials vary.
		String xml=
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><PARAM>"
			+"<DBID>"+dbid+"</DBID>"
			+"<SEQUENCE>"+escapeXml(sequence)+"</SEQUENCE>"
			+"<MAXNS>10</MAXNS>"
			+"<MINIDENTITIES>90</MINIDENTITIES>"
			+"<MAXEVALUE>20</MAXEVALUE>"
			+"<USERNAME>"+escapeXml(uname)+"</USERNAME>"
			+"<PASSWORD>"+escapeXml(pwd)+"</PASSWORD>"
			+"<TYPE>NP</TYPE>"
			+"<RETURN_TYPE>0</RETURN_TYPE>"
			+"</PARAM>";
		String res="";
		try{
			call=(Call)service.createCall();
			call.setTargetEndpointAddress(new URL(url));
			call.setOperationName("doRequest");
			// The reply must be a String; any other return type makes this cast throw, which leads
			// to the catch and a null result.
			res=(String)call.invoke(new Object[]{xml});
			SAXReader reader=new SAXReader();
			// Rejecting DOCTYPE declarations stops the reply from declaring entities that the
			// parser would resolve or expand.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc=reader.read(new StringReader(res));
			List childNodes=doc.selectNodes("/RESULT/BLASTN/ACCESSIONS/PARAM");
			plist=new ArrayList<PARAMEntity>();
			for(Object obj :childNodes){
				Element childNode=(Element)obj;
				// elementText returns null for a missing child, so a missing or non-numeric
				// BITSCORE or SCORE makes parseDouble throw and ends the loop.
				plist.add(new PARAMEntity(childNode.elementText("HITID")
						,childNode.elementText("ACCESSION")
						,Double.parseDouble(childNode.elementText("BITSCORE"))
						,Double.parseDouble(childNode.elementText("SCORE"))
				));
					
			}
			// Sorting runs once after all hits are collected, so index 0 of the result is the
			// best-scoring hit.
			Collections.sort(plist,new ComparatorParam());
		}catch(ServiceException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return plist;
	}
	
	/**
	 * Returns nothing: it prints the raw reply, then one "ID : NAME" line for each DATA element.
	 */
	public static void getDB(String uname,String pwd) {
		String url=System.getProperty("blastws.url", "http://phylo.example/gsqcs/services/WebRequest");
		Service service=new Service();
		Call call=null;
		String xml=
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?><PARAM>"
			+"<USERNAME>"+escapeXml(uname)+"</USERNAME>"
			+"<PASSWORD>"+escapeXml(pwd)+"</PASSWORD>"
			+"</PARAM>";
		String res="";
		try{
			call=(Call)service.createCall();
			call.setTargetEndpointAddress(new URL(url));
			call.setOperationName("getDB");
			res=(String)call.invoke(new Object[]{xml});
			System.out.println(res);
			
			SAXReader reader=new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc=reader.read(new StringReader(res));
			// The //DATA path matches DATA elements at any depth of the reply, not at one fixed
			// path.
			List childNodes=doc.selectNodes("//DATA");
			for(Object obj :childNodes){
				Element childNode=(Element)obj;

				System.out.println(childNode.elementText("ID") + " : " +childNode.elementText("NAME"));
			}
		}catch(ServiceException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Sends a fixed nucleotide sequence against database 67 and prints the first hit, which is the
	 * highest-scoring one after sorting.
	 */
	public static void main(String[] args) {
		String seq="caatcctactacttctggtcctgggagttccgcacttgaaaaaaaaaacctgggacatattgctcaaatcattggtccggtactggatgtagcctttctccctggcaagatgcctaatatctacaacgctctggtagttaagggtcgagatactgtcggtcaaccaattaatatgacttgcgaggtacagcaattgttagggaataatcgagttagagctgtagccatgagtgctacagatggtctaacgcgaggaatggaagtgattgacacgggggctcctctaagtgttccagtcggcggagcgactctaggacgaattttcaacgtgcttggggagcctgttgataatttaggtcctgtagatacccgcgcaacatcccctattcataaaccagcgcctgcctttatacagttagatactaaattatctatttttgaaacaggaattaaagtagtagatcttttagctccttatcgtcggggaggaaaaatcggactattcgggggagctggggtgggtaaaacagtactcattatggaattgatcaacaacattgccaaagctcatgggggtgtatccatatttggcggagtcggtgaacgtactcgtgaaggaaatgatctttacatggaaatgaaagaatctggagtaattaatgaacaaaatattgcagaatcaaaagtggctctagtctacggtcagatgaatgaaccgccgggggctcgtatgagagttggtttgacggccctaactatggcggaatatttccgagatgttaatgaacaagacgtacttctatttatcgacaatatcttccgtttcgtccaagcgggatccgaggtatctgccttattgggtagaatgccttccgctgtgggttatcaacctacccttagtaccgaaatgggttctttacaagaaagaattacttctaccaaagaggggtccataacttctattcaagcagtttatgtacccgcggatgatttgaccgaccccgctcctgccacgacatttgcccatttagatgctactaccgtactatcaagaggattggctgctaaaggtatctatccagcagtcgatccgttagactcaacgtcaactatgctccaacctcgaatcgttggtgaggaacattatgaaactgcgcaaagagttaagcaaactttacaacgttacaaagaacttcaggacattatagctatccttgggttggacgaattgtctgaagaggatcgcttaaccgtagcaagagcgcgcaaaattgagcgtttcttatcacaaccctttttcgtagcagaagtatttaccggttccccggggaaatatgttggtctagcagaaacaattagaggttttaaattgatcctatccggagaattagatggtcttcctgagcaggccttttatttggtaggtaacatcgatgaagttactgcgaaggctacaaacttagaaatggagagcgatttgaagaaa";
		
		List lst=doRequest("demo_user","demo_pass",seq,67);		
		if(lst!=null&&lst.size()>0)
			System.out.println(lst.get(0));
	}
}
