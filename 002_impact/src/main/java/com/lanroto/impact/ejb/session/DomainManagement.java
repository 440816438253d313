/*
 * Local EJB view adding two entity-level helpers. One converts a Domain entity into a DomainDO for
 * a session. The other relocates an Appliance entity by an Integer path id and takes no session
 * handle.
 */
package com.lanroto.impact.ejb.session;

import com.lanroto.impact.ejb.entity.Appliance;
import com.lanroto.impact.ejb.entity.Domain;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.SessionStateHandle;

import javax.ejb.Local;

@Local
public interface DomainManagement extends DomainManagementBI
{
    DomainDO getDomainDO(Domain domain, SessionStateHandle sessionStateHandle) throws GMSecurityException;

    void relocateTentativeAppliance(Appliance appliance, Integer domainPathId);
}
