/*
 * Holds one hit parsed from the web service reply: hit id, accession, bit score and score. BlastWS
 * fills it through the four-argument constructor, and ComparatorParam sorts on score, not
 * bitscore. The no-argument constructor leaves the doubles at 0.0 and the strings null until the
 * setters are called.
 */
package cn.brarilin.darwintreegrowth.entity;

public class PARAMEntity {
	private String hitid;
	private String accession;
	private double bitscore;
	private double score;

	public PARAMEntity(){}
	public PARAMEntity(String hitid,String accession,double bitscore,double score){
		this.hitid=hitid;
		this.accession=accession;
		this.bitscore=bitscore;
		this.score=score;
	}

	public void setHitid(String hitid) {
		this.hitid = hitid;
	}

	public String getHitid() {
		return hitid;
	}

	public void setAccession(String accession) {
		this.accession = accession;
	}

	public String getAccession() {
		return accession;
	}

	public void setBitscore(double bitscore) {
		this.bitscore = bitscore;
	}

	public double getBitscore() {
		return bitscore;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getScore() {
		return score;
	}

}
