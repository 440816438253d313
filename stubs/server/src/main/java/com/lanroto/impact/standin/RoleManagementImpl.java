package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.RoleManagementBI;
import com.lanroto.impact.exception.DOFieldsValidationException;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ActionDO;
import com.lanroto.impact.model.ActionGroupDO;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.OperationDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.model.RoleManagementRepositoryDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the server's RoleManagementBI, on the Store.
 */
final class RoleManagementImpl implements RoleManagementBI {
	private final Store store;

	RoleManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getRole(RoleDO.PK rolePK, SessionStateHandle sessionState) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionState);
		Store.Role r = store.roles.find(rolePK);
		if (!store.visible(s, r)) {
			throw new GMSecurityException("Role " + rolePK + " is not visible to the session");
		}
		DataTransferMap map = new DataTransferMap(Dos.role(store, s, r));
		for (Integer action : r.actionIds) {
			putAction(map, store.actions.get(action));
		}
		return map;
	}

	public DataTransferMap saveRole(RoleDO roleDO, SessionStateHandle sessionState) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionState);
		boolean create = roleDO.getPK() == null || roleDO.getPK().isTemporary();
		store.require(s, create ? Privilege.ROLE_ADD : Privilege.ROLE_UPDATE);
		Store.Role r = create ? new Store.Role() : store.roles.find(roleDO.getPK());
		String name = Store.name(roleDO.getName(), "Role.Name");
		if (store.roles.where(x -> x != r && x.name.equalsIgnoreCase(name)).count() > 0) {
			throw new DOFieldsValidationException("A role named " + name + " exists already", "Role.Name");
		}
		List<Integer> actions = ids(roleDO.getActionPKs());
		if (!store.role(s).actionIds.containsAll(actions)) {
			throw new GMSecurityException("A role may not get actions its maker's role lacks");
		}
		r.name = name;
		r.description = roleDO.getDescription();
		r.accountIconIndex = roleDO.getAccountIconIndex();
		r.actionIds = actions;
		r.applicableRoleIds = ids(roleDO.getApplicableRolePKs());
		store.roles.add(r);
		if (create) {
			store.role(s).applicableRoleIds.add(r.id);
		}
		RoleDO.PK pk = new RoleDO.PK(r.id);
		store.audit(store.account(s), create ? Privilege.ROLE_ADD : Privilege.ROLE_UPDATE, false, "Role " + Store.link("role", r.id, name)
				+ (create ? " created" : " updated"), pk);
		DataTransferMap map = getRolesRepository(sessionState);
		map.setExpectedPk(pk);
		return map;
	}

	public DataTransferMap removeRole(RoleDO.PK rolePK, SessionStateHandle sessionState) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionState);
		store.require(s, Privilege.ROLE_DELETE);
		Store.Role r = store.roles.find(rolePK);
		if (r.id.equals(ModelConstants.DEFAULT_ROLE_PK.getPKValue()) || store.accounts.where(a -> a.roleId.equals(r.id)).count() > 0) {
			throw new RemoveException("The role " + r.name + " is the default role or accounts hold it");
		}
		store.roles.remove(r.id);
		store.roles.values().forEach(x -> x.applicableRoleIds.remove(r.id));
		store.audit(store.account(s), Privilege.ROLE_DELETE, false, "Role " + Store.link("role", r.id, r.name) + " deleted", rolePK);
		DataTransferMap map = getRolesRepository(sessionState);
		map.setExpectedPk(RoleManagementRepositoryDO.ROLE_MANAGEMENT_REPOSITORY_DO_PK);
		return map;
	}

	public DataTransferMap getRolesRepository(SessionStateHandle sessionState) throws GMSecurityException {
		Store.Session s = store.session(sessionState);
		store.require(s, Privilege.ROLE_VIEW);
		RoleManagementRepositoryDO repository = new RoleManagementRepositoryDO();
		List<Store.Role> roles = store.visibleRoles(s);
		repository.setRolePKs(Dos.pks(roles.stream(), RoleDO.PK::new));
		repository.setActionGroupPKs(Dos.pks(store.actionGroups.values().stream(), ActionGroupDO.PK::new));
		repository.setActionPKs(Dos.pks(store.actions.values().stream(), ActionDO.PK::new));
		repository.setOperationPKs(Dos.pks(store.operations.values().stream(), OperationDO.PK::new));
		repository.setAuditPKs(store.audits(s, x -> x.objects.stream().anyMatch(RoleDO.PK.class::isInstance)));
		DataTransferMap map = new DataTransferMap(repository);
		for (Store.Role r : roles) {
			map.put(Dos.role(store, s, r));
		}
		for (Store.Action a : store.actions.values()) {
			putAction(map, a);
		}
		return map;
	}

	public DataTransferMap getActionGroup(ActionGroupDO.PK actionGroupPK, SessionStateHandle sessionState) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getOperation(OperationDO.PK operationPK, SessionStateHandle sessionState) throws GMSecurityException, FinderException {
		store.session(sessionState);
		Store.Operation op = store.operations.find(operationPK);
		DataTransferMap map = new DataTransferMap(Dos.operation(op));
		store.actions.where(a -> a.operationIds.contains(op.id)).forEach(a -> putAction(map, a));
		return map;
	}

	public DataTransferMap getAction(ActionDO.PK actionPK, SessionStateHandle sessionState) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public FieldsTransferObject getRoleFields(RoleDO.PK rolePK, String[] fieldNames, SessionStateHandle sessionState) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(RoleDO.PK rolePK, Class objectType, SessionStateHandle sessionState) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	/** The action with its group and its operations. */
	private void putAction(DataTransferMap map, Store.Action a) {
		map.put(Dos.action(store, a));
		map.put(Dos.actionGroup(store, store.actionGroups.get(a.groupId)));
		for (Integer op : a.operationIds) {
			map.put(Dos.operation(store.operations.get(op)));
		}
	}

	/** The ids of the keys, none for null. */
	private static List<Integer> ids(List<? extends DataObject.PK> pks) {
		return pks == null ? new ArrayList<>() : pks.stream().map(p -> (Integer) p.getKeyValue()).collect(Collectors.toCollection(ArrayList::new));
	}
}
