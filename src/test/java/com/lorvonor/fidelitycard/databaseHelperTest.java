/*
 * Checks databaseHelper directly on a fresh database. Every list getter returns rows sorted by
 * card name, so index i of one list matches index i of another, and EmptyTable clears them all.
 * The second test pins the case rules: checkCardName matches a name in any case, while the
 * getters, updateData's last argument and deleteItem match only the exact name.
 */
package com.lorvonor.fidelitycard;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules of databaseHelper that the card screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class databaseHelperTest {

	databaseHelper dbh = new databaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void everyListIsInOneNameOrder() {
		dbh.addData("Monoprix", "m-code", "m-note", "9", "m.jpg");
		dbh.addData("Auchan", "a-code", "a-note", "0", "a.jpg");
		dbh.addData("Dia", "d-code", "d-note", "4", "d.jpg");
		assertEquals(Arrays.asList("Auchan", "Dia", "Monoprix"), dbh.getcardname());
		assertEquals(Arrays.asList("a-code", "d-code", "m-code"), dbh.getBarcode());
		// getBarcode and getBarCode are both checked to return the same list.
		assertEquals(Arrays.asList("a-code", "d-code", "m-code"), dbh.getBarCode());
		assertEquals(Arrays.asList("a-note", "d-note", "m-note"), dbh.getNote());
		assertEquals(Arrays.asList("0", "4", "9"), dbh.getCard_type());
		assertEquals(Arrays.asList("a.jpg", "d.jpg", "m.jpg"), dbh.getbarCodeLink());
		assertEquals(3, dbh.getListCount());
		dbh.EmptyTable();
		assertEquals(0, dbh.getListCount());
		assertTrue(dbh.getcardname().isEmpty());
	}

	@Test
	public void namesClashInAnyCaseButUpdateDeleteAndGettersTakeTheExactName() {
		dbh.addData("Lidl", "123", "note", "8", "lidl.jpg");
		assertTrue(dbh.checkCardName("lIDL"));
		assertFalse(dbh.checkCardName("Lid"));
		assertNull(dbh.getItemName("lidl"));
		assertNull(dbh.getBarcode("lidl"));

		// An update keyed by "lidl" changes nothing, because the key must match the stored case
		// exactly.
		dbh.updateData("Lidl Plus", "456", "new", "8", "plus.jpg", "lidl");
		assertEquals("123", dbh.getBarcode("Lidl"));
		dbh.updateData("Lidl Plus", "456", "new", "8", "plus.jpg", "Lidl");
		assertNull(dbh.getItemName("Lidl"));
		assertEquals("Lidl Plus", dbh.getItemName("Lidl Plus"));
		assertEquals("456", dbh.getBarcode("Lidl Plus"));
		assertEquals("new", dbh.getNote("Lidl Plus"));
		assertEquals("8", dbh.getType("Lidl Plus"));
		assertEquals("plus.jpg", dbh.getBarcode_link("Lidl Plus"));

		// deleteItem reports whether a row was removed: false for the wrong case, true for the
		// exact name.
		assertFalse(dbh.deleteItem("lidl plus"));
		assertTrue(dbh.deleteItem("Lidl Plus"));
		assertEquals(0, dbh.getListCount());
	}
}
