/*
 * Local EJB view adding nothing to the operations declared in AppReportManagementBI.
 */
package com.lanroto.impact.ejb.session;

import javax.ejb.Local;

@Local
public interface AppReportManagement extends AppReportManagementBI
{
}
