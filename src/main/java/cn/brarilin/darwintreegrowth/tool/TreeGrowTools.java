/*
 * Grafts a new, named leaf into a phylogeny read from a file, writes the trees back out as
 * phyloXML, and renders trees to 1000x1000 PNG images with the forester/Archaeopteryx library. The
 * insert methods parse every tree in the input file and change only the first one. The new node
 * becomes a child of the matched node's parent, so it sits beside the match. A name lookup that
 * fails is retried with the text before its first space.
 */
package cn.brarilin.darwintreegrowth.tool;

import cn.brarilin.darwintreegrowth.entity.PARAMEntity;
import cn.brarilin.darwintreegrowth.util.FileUtil;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.forester.archaeopteryx.AptxUtil;
import org.forester.archaeopteryx.Configuration;
import org.forester.archaeopteryx.Options;
import org.forester.io.parsers.PhylogenyParser;
import org.forester.io.parsers.util.ParserUtils;
import org.forester.io.writers.PhylogenyWriter;
import org.forester.phylogeny.Phylogeny;
import org.forester.phylogeny.PhylogenyMethods;
import org.forester.phylogeny.PhylogenyNode;
import org.forester.util.ForesterUtil;

public class TreeGrowTools {
	/**
	 * When the full name is not found, getNode throws IllegalArgumentException and the lookup is
	 * retried with the prefix: "A B" becomes "A". A name with no space gives indexOf -1, so
	 * substring throws instead.
	 */
	private static Phylogeny insertNode(Phylogeny phy, String simiNode, PhylogenyNode targetNode){
		try{
			phy.getNode(simiNode).getParent().addAsChild(targetNode);
		}catch(IllegalArgumentException e){
			//IllegalArgumentException: name 21190968_PMID:21806807 not found
			// retry with the part before the first space
			simiNode = simiNode.substring(0, simiNode.indexOf(" "));
			phy.getNode(simiNode).getParent().addAsChild(targetNode);
		}
		return phy;
	}
	
	/**
	 * Only the first tree is searched, and a missing name is detected by the
	 * IllegalArgumentException from getNode. A null array yields false.
	 */
	private static boolean hasNode(Phylogeny[] phys, String target){
		boolean has = false;
		try{
			if (phys == null)
				return false;
			phys[0].getNode(target);
			has = true;
		}catch(IllegalArgumentException iae){
			has = false;
		}
		return has;
	}
	
	/**
	 * Renders straight from the tree file at the given path, with red branches and green taxonomy
	 * on black.
	 */
	public static void drawTreeGraphics(String tree, String graphName)throws Exception {
		final Configuration config = new Configuration();
		// Set colors.
		config.putDisplayColors( "Background", new Color( 0, 0, 0 ));
		config.putDisplayColors("Branch", new Color( 255, 0, 0 ));
		config.putDisplayColors("Taxonomy", new Color( 0, 255, 0 ));
		// Set the kind of graphics.
		config.setPhylogenyGraphicsType(Options.PHYLOGENY_GRAPHICS_TYPE.RECTANGULAR);
		// Write the phylogeny to a graphics file.
		AptxUtil.writePhylogenyToGraphicsFile(FileUtil.getFile(tree), FileUtil.getFile(graphName),
				1000,1000,AptxUtil.GraphicsExportType.PNG, config);
	}
	
	/**
	 * Renders an already parsed Phylogeny in black on yellow, so no file needs to be read.
	 */
	public static void drawTreeGraphics(Phylogeny phy, String graphName)throws Exception {
		final Configuration config = new Configuration();
		// Set colors.
		config.putDisplayColors( "Background", new Color( 255, 255, 0 ));
		config.putDisplayColors("Branch", new Color( 0, 0, 0 ));
		config.putDisplayColors("Taxonomy", new Color( 0, 0, 0 ));
		// Set the kind of graphics.
		config.setPhylogenyGraphicsType(Options.PHYLOGENY_GRAPHICS_TYPE.RECTANGULAR);
		// Write the phylogeny to a graphics file.
		AptxUtil.writePhylogenyToGraphicsFile(phy, FileUtil.getFile(graphName),
				1000,1000,AptxUtil.GraphicsExportType.PNG, config);
	}
	
	/**
	 * The parser is chosen from the input file's type, and the new leaf gets branch length 0. Any
	 * exception, including a missing simiNode, is printed and reported as false.
	 */
	public static boolean doInsert(String oldtree, String newtree, String simiNode, String target)throws Exception{
		File inf = null;
		File outf = null;
		PhylogenyParser parser = null;
		Phylogeny phys[] = null;	
		PhylogenyWriter	writer = null;
		try {
			inf = FileUtil.getFile(oldtree);
			outf = FileUtil.getFile(newtree);
			parser = ParserUtils.createParserDependingOnFileType(inf, true);
			phys = PhylogenyMethods.readPhylogenies(parser, inf);
			PhylogenyNode node = new PhylogenyNode();
			node.setName(target);
			node.setDistanceToParent(0.0);
			phys[0] = insertNode(phys[0], simiNode, node);
			writer = new PhylogenyWriter();
			writer.toPhyloXML( phys, 0, outf, ForesterUtil.LINE_SEPARATOR);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * insert a new node to the tree of given PARAMEntity list
	 * 
	 */
	public static boolean doInsert(String oldtree, String newtree, List<PARAMEntity> simiNodeList, String target, boolean isDic)throws Exception{
		//TODO: think about the query node and the simi accession not found in the tree, should add the new node to root query
		File inf = null;
		File outf = null;
		PhylogenyParser parser = null;
		Phylogeny phys[] = null;	
		PhylogenyWriter	writer = null;
		boolean insert_ok = false;
		// A null or empty list returns false before any file is read, so newtree is not written.
		if (simiNodeList== null || simiNodeList.size()<=0){
			System.out.println("Empty Simi List!");
			return false;
		}
		try {
			inf = FileUtil.getFile(oldtree);
			outf = FileUtil.getFile(newtree);
			parser = ParserUtils.createParserDependingOnFileType(inf, true);
			phys = PhylogenyMethods.readPhylogenies(parser, inf);
			// One node object is shared by all candidates; the break after a match ensures it is
			// attached at most once.
			PhylogenyNode node = new PhylogenyNode();
			node.setName(target);
			node.setDistanceToParent(0.0);
			for (int i=0; i<simiNodeList.size(); i++){
				// Each candidate is tried first as "accession hitid" and then as the bare
				// accession, in list order.
				String simi = simiNodeList.get(i).getAccession() + " " + simiNodeList.get(i).getHitid();
				String acc = simiNodeList.get(i).getAccession();
				if (isDic){
					// With isDic, everything up to and including the first underscore is removed,
					// so "12_AB x" becomes "AB x". With no underscore, indexOf gives -1 and the
					// string is unchanged.
					simi = simi.substring(simi.indexOf("_") + 1);
					acc = acc.substring(acc.indexOf("_") + 1);
				}
				
				if (hasNode(phys, simi)){
					phys[0] = insertNode(phys[0], simi, node);
					insert_ok = true;
					break;
				}else if (hasNode(phys, acc)){
					phys[0] = insertNode(phys[0], acc, node);
					insert_ok = true;
					break;
				}else{
					insert_ok = false;
				}			
			}
			
			// The output is written even when nothing matched, so newtree then holds the trees
			// unchanged.
			writer = new PhylogenyWriter();
			writer.toPhyloXML( phys, 0, outf, ForesterUtil.LINE_SEPARATOR);
			if (!insert_ok)
				System.out.println("Simi Not found!");
			return insert_ok;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * With a null list, doInsert returns false at once, so this only prints that and the elapsed
	 * seconds.
	 */
	public static void main(String[] args) {
		long ctime = System.currentTimeMillis();
		try{
			List<PARAMEntity> simiNodeList = null;
			String treefile2 = "/home/user/biosequence/darwintree/data_0528/tt_5w.tree";
			doInsert(treefile2, treefile2, simiNodeList, "aa", false);
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("Time spend:"+(System.currentTimeMillis() - ctime)/1000f+" s");

	}
	

}
