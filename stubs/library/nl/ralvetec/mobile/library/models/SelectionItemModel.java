package nl.ralvetec.mobile.library.models;

import eu.triodor.models.BaseModel;

/**
 * Stand-in for the maker's base library: an item that a selection list can check.
 */
public abstract class SelectionItemModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	public abstract int getId();
}
