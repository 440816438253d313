package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.RepositoryManagementBI;
import com.lanroto.impact.exception.DOFieldsValidationException;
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
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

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
		repository.setAuditPKs(store.audits(s, x -> x.objects.stream().anyMatch(o -> o instanceof ApplianceProductDO.PK || o instanceof FirmwareDO.PK)));
		DataTransferMap map = new DataTransferMap(repository);
		for (Store.Product p : products) {
			map.put(Dos.product(store, s, p));
		}
		return map;
	}

	/** Creates (a new or temporary key) or edits a firmware; its revision, lower-cased, is unique in the product. */
	public DataTransferMap saveFirmware(FirmwareDO firmware, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		boolean create = firmware.getPK() == null || firmware.getPK().isTemporary();
		store.require(s, create ? Privilege.FIRMWARE_ADD : Privilege.FIRMWARE_UPDATE);
		Store.Firmware f = create ? new Store.Firmware() : store.firmwares.find(firmware.getPK());
		Store.Product p = store.products.find(create ? firmware.getApplianceProductPK() : ApplianceProductDO.PK.create(f.productId));
		String revision = firmware.getFwRevision() == null ? "" : firmware.getFwRevision().trim().toLowerCase();
		if (revision.isEmpty() || store.firmwares.where(x -> x != f && x.productId.equals(p.id) && x.revision.equals(revision)).count() > 0) {
			throw new DOFieldsValidationException(revision.isEmpty() ? "The revision is required"
					: "Revision " + revision + " exists already", "Firmware.FwRevision");
		}
		f.productId = p.id;
		f.revision = revision;
		f.description = firmware.getDescription();
		store.firmwares.add(f);
		changed(s, f, create ? Privilege.FIRMWARE_ADD : Privilege.FIRMWARE_UPDATE, create ? " added" : " updated");
		DataTransferMap map = new DataTransferMap(Dos.product(store, s, p));
		map.setExpectedDataObject(Dos.firmware(store, s, f));
		return map;
	}

	public DataTransferMap getFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.firmware(store, s, store.firmwares.find(firmwarePK)));
	}

	public DataTransferMap getApplianceProduct(ApplianceProductDO.PK applianceProductPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		return new DataTransferMap(Dos.product(store, s, store.products.find(applianceProductPK)));
	}

	/** Refused while an appliance runs the revision or a scheduled command would install it. */
	public DataTransferMap removeFirmware(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws GMSecurityException, RemoveException, FinderException, NotEmptyObjectRemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.FIRMWARE_DELETE);
		Store.Firmware f = store.firmwares.find(firmwarePK);
		if (store.appliances.where(a -> f.productId.equals(a.productId) && f.revision.equals(a.fwRevision)).count() > 0
				|| store.events.where(e -> f.id.equals(store.parameter(e, CommandParameterDescriptorDO.FIRMWARE_TYPE))).count() > 0) {
			throw new NotEmptyObjectRemoveException("Firmware " + f.revision + " is in use");
		}
		store.firmwares.remove(f.id);
		changed(s, f, Privilege.FIRMWARE_DELETE, " deleted");
		return new DataTransferMap(Dos.product(store, s, store.products.get(f.productId)));
	}

	public byte[] downloadFirmwareContent(FirmwareDO.PK firmwarePK, SessionStateHandle sessionStateHandle) throws FinderException, GMSecurityException {
		store.require(store.session(sessionStateHandle), Privilege.FIRMWARE_DOWNLOAD);
		return store.firmwares.find(firmwarePK).content;
	}

	public DataTransferMap uploadFirmwareContent(FirmwareDO.PK firmwarePK, byte[] data, String fileName, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.FIRMWARE_UPDATE);
		Store.Firmware f = store.firmwares.find(firmwarePK);
		f.content = data;
		f.fileName = fileName;
		changed(s, f, Privilege.FIRMWARE_UPDATE, ": content uploaded");
		return new DataTransferMap(Dos.firmware(store, s, f));
	}

	public FieldsTransferObject getApplianceProductFields(ApplianceProductDO.PK applianceProductPK, String[] fieldNames, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	/**
	 * Registers the product a plugin describes, or with noNewInitData (the client's "allow update") replaces the
	 * plugin of the product with its vendor and product id. The plugin is a Java-serialized PluginMetaDataDO.
	 */
	public DataTransferMap uploadPlugin(byte[] data, boolean noNewInitData, SessionStateHandle sessionStateHandle) throws GMSecurityException, DOValidationException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_PRODUCT_REGISTER);
		PluginMetaDataDO plugin;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			plugin = (PluginMetaDataDO) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			throw new DOValidationException("Not a plugin (a serialized PluginMetaDataDO): " + e);
		}
		if (plugin.getPluginName() == null || plugin.getVendorId() == null || plugin.getProductId() == null) {
			throw new DOValidationException("The plugin has no name, vendor id or product id");
		}
		Store.Product p = store.products.where(x -> x.plugin.getVendorId().equals(plugin.getVendorId())
				&& x.plugin.getProductId().equals(plugin.getProductId())).findFirst().orElse(new Store.Product());
		if (p.id != null && !noNewInitData) {
			throw new DOValidationException("Product " + p.plugin.getPluginName() + " is registered already");
		}
		p.plugin = plugin;
		store.callIn(store.products.add(p));
		store.audit(store.account(s), Privilege.APPLIANCE_PRODUCT_REGISTER, false, "Product registered: "
				+ Store.link("product", p.id, plugin.getPluginName()), ApplianceProductDO.PK.create(p.id));
		DataTransferMap map = getRepository(sessionStateHandle);
		map.setExpectedPk(ApplianceProductDO.PK.create(p.id));
		return map;
	}

	/** Refused while the product has appliances or firmware. */
	public DataTransferMap removeApplianceProduct(ApplianceProductDO.PK applianceProductPK, SessionStateHandle sessionStateHandle) throws GMSecurityException, FinderException, RemoveException {
		Store.Session s = store.session(sessionStateHandle);
		store.require(s, Privilege.APPLIANCE_PRODUCT_DELETE);
		Store.Product p = store.products.find(applianceProductPK);
		if (store.appliances.where(a -> p.id.equals(a.productId)).count() > 0 || store.firmwares.where(f -> p.id.equals(f.productId)).count() > 0) {
			throw new RemoveException("Product " + p.plugin.getPluginName() + " still has appliances or firmware");
		}
		store.products.remove(p.id);
		store.audit(store.account(s), Privilege.APPLIANCE_PRODUCT_DELETE, false, "Product deleted: "
				+ Store.link("product", p.id, p.plugin.getPluginName()), applianceProductPK);
		DataTransferMap map = getRepository(sessionStateHandle);
		map.setExpectedPk(RepositoryDO.REPOSITORY_DO_PK);
		return map;
	}

	/** Records the change of the firmware, listed on it and on its product, and in the repository. */
	private void changed(Store.Session s, Store.Firmware f, Privilege p, String what) {
		store.audit(store.account(s), p, false, "Firmware " + Store.link("firmware", f.id, f.revision) + " of "
				+ Store.link("product", f.productId, store.products.get(f.productId).plugin.getPluginName()) + what,
				new FirmwareDO.PK(f.id), ApplianceProductDO.PK.create(f.productId));
	}

	public List getDependentPKs(ApplianceProductDO.PK applianceProductPK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}

	public List getDependentPKs(FirmwareDO.PK firmwarePK, Class dependentClass, SessionStateHandle sessionStateHandle) throws FinderException {
		throw new UnsupportedOperationException("not in the stand-in yet");
	}
}
