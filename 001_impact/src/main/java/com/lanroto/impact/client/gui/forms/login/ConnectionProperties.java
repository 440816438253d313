package com.lanroto.impact.client.gui.forms.login;

import java.io.Serializable;

/**
 * Legacy (version 1) connection settings: one server address and the proxy. Lists of them were
 * stored Java-serialized in the Preferences; Configuration reads them once and converts each into
 * a ConnectionPropertiesV2.
 */
public class ConnectionProperties implements Serializable
{
   static final long serialVersionUID = 1L;

   private String name;
   private String address;
   private Integer port;
   private Boolean proxyEnabled;
   private String proxyHost;
   private Integer proxyPort;
   private String proxyUser;
   private String proxyPassword;

   public String getName()
   {
      return name;
   }

   public String getAddress()
   {
      return address;
   }

   public Integer getPort()
   {
      return port;
   }

   public Boolean getProxyEnabled()
   {
      return proxyEnabled;
   }

   public String getProxyHost()
   {
      return proxyHost;
   }

   public Integer getProxyPort()
   {
      return proxyPort;
   }

   public String getProxyUser()
   {
      return proxyUser;
   }

   public String getProxyPassword()
   {
      return proxyPassword;
   }
}
