/*
 * Pins how two entities choose their display text from retVal. A plan unit shows its name for 0, 1
 * and 3, its value for 2 and null for 4. A report place shows the state, zila, block or gram name
 * for levels 1 to 4, and null for 0.
 */
package nic.mactionsoft.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EntityTextTest {

    @Test
    public void planUnitShowsItsNameOrItsValueByRetVal() {
        PlanunitEntity entity = new PlanunitEntity();
        entity.setPlanUnitName("Gram Panchayat Wadi");
        entity.setValue("2026-2027");
        for (int retVal : new int[]{0, 1, 3}) {
            entity.setRetVal(retVal);
            assertEquals("Gram Panchayat Wadi", entity.toString());
        }
        entity.setRetVal(2);
        assertEquals("2026-2027", entity.toString());
        entity.setRetVal(4);
        assertNull(entity.toString());
    }

    @Test
    public void reportPlaceShowsTheNameOfItsLevel() {
        ReportDetailsEntity place = new ReportDetailsEntity();
        place.setStateName("State");
        place.setZpName("Zila");
        place.setBpName("Block");
        place.setGpName("Gram");
        // Index 0 holds null, so level 0 must give no name.
        String[] names = {null, "State", "Zila", "Block", "Gram"};
        for (int level = 0; level < names.length; level++) {
            place.setRetVal(level);
            assertEquals(names[level], place.toString());
        }
    }
}
