/*
 * Local EJB view adding nothing to the operations declared in AuditManagementBI.
 */
package com.lanroto.impact.ejb.session;

import javax.ejb.Local;

@Local
public interface AuditManagement extends AuditManagementBI
{
}
