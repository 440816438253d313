/*
 * Exposes UpdateManagement3BI unchanged as a local EJB interface, adding no methods.
 */
package com.lanroto.impact.ejb.session;

import javax.ejb.Local;

@Local
public interface UpdateManagement3 extends UpdateManagement3BI {
}
