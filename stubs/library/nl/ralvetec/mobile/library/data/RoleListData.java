package nl.ralvetec.mobile.library.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import nl.ralvetec.mobile.library.models.ResponseListModel;
import nl.ralvetec.mobile.library.models.RoleModel;

/**
 * Stand-in for the maker's base library: the service's role list.
 */
public class RoleListData extends BaseData {

	private static final String ROLE_LIST_URL = "_IPADDRESS_/common.service/role/list";

	public List<RoleModel> getList() throws Exception {
		return getModelList(ROLE_LIST_URL, new TypeToken<ResponseListModel<RoleModel>>() {}.getType());
	}
}
