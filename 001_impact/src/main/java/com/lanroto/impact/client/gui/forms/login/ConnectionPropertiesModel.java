/*
 * Holds an editable, flat copy of one connection profile for a form, and writes it back into a
 * ConnectionPropertiesV2 only when apply() is called. It can start blank, be loaded from an
 * existing ConnectionPropertiesV2 (which it remembers as the target), or be duplicated from
 * another model. A duplicate does not take over the source's target. Edits stay in this object's
 * fields until apply() pushes them across, so discarding a model leaves the stored profile
 * untouched.
 */
package com.lanroto.impact.client.gui.forms.login;

public class ConnectionPropertiesModel
{
   /**
    * Target that apply() updates in place. Null means apply() will create a new
    * ConnectionPropertiesV2 on its first call.
    */
   ConnectionPropertiesV2 connectionProperties;
   
   private String name;
   private String addressPrimary;
   private String addressSecondary;
   private Integer portPrimary;
   private Integer portSecondary;
   private Boolean proxyEnabled;
   private String proxyHost;
   private Integer proxyPort;
   private String proxyUser;
   private String proxyPassword;

   /**
    * Blank profile: only the name is set, every other field stays null, and there is no target
    * yet.
    */
   public ConnectionPropertiesModel()
   {
      connectionProperties = null;
      setName("<Unnamed>");
   }

   /**
    * Loads every value from the given profile and keeps it as the target. The proxy password
    * arrives already decoded by ConnectionPropertiesV2.getProxyPassword, so this model holds it as
    * plain text.
    */
   public ConnectionPropertiesModel(ConnectionPropertiesV2 connectionProperties)
   {
      this.connectionProperties = connectionProperties;
      setName(connectionProperties.getName());
      setAddressPrimary(connectionProperties.getHostPrimary());
      setPortPrimary(connectionProperties.getPortPrimary());
      setAddressSecondary(connectionProperties.getHostSecondary());
      setPortSecondary(connectionProperties.getPortSecondary());
      setProxyEnabled(connectionProperties.getProxyEnabled());
      setProxyHost(connectionProperties.getProxyServer());
      setProxyPort(connectionProperties.getProxyPort());
      setProxyUser(connectionProperties.getProxyUser());
      setProxyPassword(connectionProperties.getProxyPassword());
   }

   /**
    * Copies every value but leaves the target null, so apply() on the copy builds a new profile
    * instead of overwriting the source's. A source named "Office" yields "Office (2)".
    */
   public ConnectionPropertiesModel(ConnectionPropertiesModel connectionPropertiesModel)
   {
      connectionProperties = null;
      setName(connectionPropertiesModel.getName() + " (2)");
      setAddressPrimary(connectionPropertiesModel.getAddressPrimary());
      setPortPrimary(connectionPropertiesModel.getPortPrimary());
      setAddressSecondary(connectionPropertiesModel.getAddressSecondary());
      setPortSecondary(connectionPropertiesModel.getPortSecondary());
      setProxyEnabled(connectionPropertiesModel.getProxyEnabled());
      setProxyHost(connectionPropertiesModel.getProxyHost());
      setProxyPort(connectionPropertiesModel.getProxyPort());
      setProxyUser(connectionPropertiesModel.getProxyUser());
      setProxyPassword(connectionPropertiesModel.getProxyPassword());
   }

   /**
    * Creates the target on the first call and reuses it afterwards, so repeated calls return the
    * same instance. Every field is overwritten, nulls included. The password goes through
    * setProxyPassword, which stores it encoded again.
    */
   public ConnectionPropertiesV2 apply()
   {
      if(connectionProperties == null){
         connectionProperties = new ConnectionPropertiesV2(getName());
      } else {
         connectionProperties.setName(getName());
      }
      connectionProperties.setHostPrimary(getAddressPrimary());
      connectionProperties.setPortPrimary(getPortPrimary());
      connectionProperties.setHostSecondary(getAddressSecondary());
      connectionProperties.setPortSecondary(getPortSecondary());
      connectionProperties.setProxyEnabled(getProxyEnabled());
      connectionProperties.setProxyServer(getProxyHost());
      connectionProperties.setProxyPort(getProxyPort());
      connectionProperties.setProxyUser(getProxyUser());
      connectionProperties.setProxyPassword(getProxyPassword());
      return connectionProperties;
   }

   public ConnectionPropertiesV2 getConnectionProperties()
   {
      return connectionProperties;
   }

   /**
    * Returns the bare name, without the primary address that ConnectionPropertiesV2.toString
    * appends.
    */
   public String toString()
   {
      return name;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getAddressPrimary()
   {
      return addressPrimary;
   }

   public void setAddressPrimary(String addressPrimary)
   {
      this.addressPrimary = addressPrimary;
   }

   public Integer getPortPrimary()
   {
      return portPrimary;
   }

   public void setPortPrimary(Integer portPrimary)
   {
      this.portPrimary = portPrimary;
   }

   public String getAddressSecondary()
   {
      return addressSecondary;
   }

   public void setAddressSecondary(String addressSecondary)
   {
      this.addressSecondary = addressSecondary;
   }

   public Integer getPortSecondary()
   {
      return portSecondary;
   }

   public void setPortSecondary(Integer portSecondary)
   {
      this.portSecondary = portSecondary;
   }

   public Boolean getProxyEnabled()
   {
      return proxyEnabled;
   }

   public void setProxyEnabled(Boolean proxyEnabled)
   {
      this.proxyEnabled = proxyEnabled;
   }

   public String getProxyHost()
   {
      return proxyHost;
   }

   public void setProxyHost(String proxyHost)
   {
      this.proxyHost = proxyHost;
   }

   public Integer getProxyPort()
   {
      return proxyPort;
   }

   public void setProxyPort(Integer proxyPort)
   {
      this.proxyPort = proxyPort;
   }

   public String getProxyUser()
   {
      return proxyUser;
   }

   public void setProxyUser(String proxyUser)
   {
      this.proxyUser = proxyUser;
   }

   /**
    * Plain text here; encoding happens only inside ConnectionPropertiesV2.Proxy.
    */
   public String getProxyPassword()
   {
      return proxyPassword;
   }

   public void setProxyPassword(String proxyPassword)
   {
      this.proxyPassword = proxyPassword;
   }
}
