package nl.ralvetec.mobile.library.models;

import java.util.List;

/**
 * Stand-in for the maker's base library: the service's answer holding a list.
 */
public class ResponseListModel<T> extends ResponseModel<List<T>> {
}
