package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.RepositoryManagementBI;
import com.lanroto.impact.exception.DOValidationException;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.NotEmptyObjectRemoveException;
import com.lanroto.impact.exception.RemoveException;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.FieldsTransferObject;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.RepositoryDO;
import com.lanroto.impact.model.SessionStateHandle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the server's RepositoryManagementBI, on the Store.
 */
final class RepositoryManagementImpl implements RepositoryManagementBI {
	private final Store store;

	RepositoryManagementImpl(Store store) {
		this.store = store;
	}

	public DataTransferMap getRepository(SessionStateHandle sessionStateHandle) throws GMSecurityException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_PRODUCT_VIEW);
		List<Store.Product> products = store.products.values().stream()
				.sorted(Comparator.comparing(p -> p.plugin.getPluginName())).collect(Collectors.toList());
		RepositoryDO repository = new RepositoryDO();
		repository.setProducts(Dos.pks(products.stream(), ApplianceProductDO.PK::create));
		repository.setAuditPKs(new ArrayList<>());
		DataTransferMap map = new DataTransferMap(repository);
		for (Store.Product p : products) {
			map.put(Dos.product(store, s, p));
		}
		return map;
	}

	public DataTransferMap saveFirmware(FirmwareDO firmware, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap getFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.firmware(store, s, store.firmwares.find(firmwarePK)));
	}

	public DataTransferMap getApplianceProduct(ApplianceProductDO.PK applianceProductPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.product(store, s, store.products.find(applianceProductPK)));
	}

	public DataTransferMap removeFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException, NotEmptyObjectRemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public byte[] downloadFirmwareContent(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap uploadFirmwareContent(FirmwareDO.PK firmwarePK, byte[] data, String fileName, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public FieldsTransferObject getApplianceProductFields(ApplianceProductDO.PK applianceProductPK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap uploadPlugin(byte[] data, boolean noNewInitData, SessionStateHandle sessionStateHandle) throws GMSecurityException, DOValidationException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public DataTransferMap removeApplianceProduct(ApplianceProductDO.PK applianceProductPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(ApplianceProductDO.PK applianceProductPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(FirmwareDO.PK firmwarePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
