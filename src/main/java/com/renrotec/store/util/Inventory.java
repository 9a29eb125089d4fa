/*
 * Collects purchases in the order IabHelper's read adds them; getPurchases returns the list
 * itself, so changes to it show up for every holder.
 */
package com.renrotec.store.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The purchases the player owns, as read by IabHelper.queryInventoryAsync.
 */
public class Inventory {
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		purchases.add(purchase);
	}

	public Collection<Purchase> getPurchases() {
		return purchases;
	}
}
