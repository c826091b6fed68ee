/*
 * Sorts BLAST hits highest score first; swapping the arguments to Double.compare reverses its
 * natural ascending order.
 */
package cn.brarilin.darwintreegrowth.entity;

import java.util.Comparator;

public class ComparatorParam implements Comparator {

	// orders hits by score, highest first
	@Override
    public int compare(Object o1, Object o2) {
            // Passing anything but PARAMEntity objects throws ClassCastException at these casts.
            PARAMEntity pe1=(PARAMEntity)o1; 
    		PARAMEntity pe2=(PARAMEntity)o2;
            return Double.compare(pe2.getScore(), pe1.getScore());
    }

}
