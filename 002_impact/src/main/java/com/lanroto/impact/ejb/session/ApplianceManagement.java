/*
 * Local EJB view adding nothing to the operations declared in ApplianceManagementBI.
 */
package com.lanroto.impact.ejb.session;

import javax.ejb.Local;

@Local
public interface ApplianceManagement extends ApplianceManagementBI
{
}
