package cn.brarilin.darwintreegrowth.tool;

public class test {
	public static void main(String[] args) {
		// The path is assigned but never used, so this main does nothing.
		String treefile2 = "/home/user/biosequence/darwintree/data_0528/tt_5w.tree";
		
	}

}
