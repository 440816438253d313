/*
 * Stores a connection profile as a name, a list of two GMAddress entries and a Proxy. Index 0 of
 * the list is the primary address and index 1 the secondary. The flat host and port accessors go
 * straight to those indexes, so every constructor puts exactly two entries in the list. Proxy
 * keeps its password only in encoded form: setPassword encodes the text and getPassword recognises
 * the stored format by its markers and decodes it.
 */
package com.lanroto.impact.client.gui.forms.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConnectionPropertiesV2
{
   static final long serialVersionUID = 1L;

   /**
    * A host and port pair; either part may be null.
    */
   public static class GMAddress implements Serializable
   {
      private String host;
      private Integer port;

      /**
       * Private, so only the outer class can create the blank entries that fill unused slots.
       */
      private GMAddress() {
      }

      private GMAddress(String address, Integer port )
      {
         this.host = address;
         this.port = port;
      }

      public String getHost()
      {
         return host;
      }

      public void setHost(String address)
      {
         this.host = address;
      }

      public Integer getPort()
      {
         return port;
      }

      public void setPort(Integer port)
      {
         this.port = port;
      }

      public String toString()
      {
         return "https://"
               + (host != null ? host : "")
               + ":"
               + (port != null ? port : "");
      }
   }

   public static class Proxy implements Serializable
   {
      private Boolean enabled;
      private String server;
      private Integer port;
      private String user;
      private String password;

      public Proxy()
      {
      }

      /**
       * The password goes through setPassword, so the field holds the encoded form even when set
       * here.
       */
      public Proxy(Boolean enabled, String server, Integer port, String user, String password)
      {
         this.enabled = enabled;
         this.server = server;
         this.port = port;
         this.user = user;
         this.setPassword(password);
      }

      public Boolean getEnabled()
      {
         return enabled;
      }

      public void setEnabled(Boolean enabled)
      {
         this.enabled = enabled;
      }

      public String getServer()
      {
         return server;
      }

      public void setServer(String server)
      {
         this.server = server;
      }

      public Integer getPort()
      {
         return port;
      }

      public void setPort(Integer port)
      {
         this.port = port;
      }

      public String getUser()
      {
         return user;
      }

      public void setUser(String user)
      {
         this.user = user;
      }
   
      /**
       * Picks a decoder from the shape of the stored text. Empty text comes back empty. Text of 6
       * or more bytes framed by "[!" and "!]" goes to decrypt. Text longer than 2 bytes that
       * starts with "==" comes back without the prefix, so "==abc" gives "abc". Anything else goes
       * to decryptXor.
       */
      public String getPassword()
      {
         final byte[] pass = password.getBytes();
         final int i = pass.length;
         if(i == 0){
            return new String(pass);
         }
         // The length check comes first so that pass[i-2] and pass[i-1] are never read before the
         // start of the array.
         if(i >= 6 && pass[0] == '[' && pass[1] == '!' && pass[i-2] == '!' && pass[i-1] == ']'){
            return decrypt(password);
         }
         if(i > 2 && pass[0] == '=' && pass[1] == '='){
            return password.substring(2);
         }
         return decryptXor(password);
      }
   
      /**
       * For non-empty input, encrypt produces the bracketed format, so a password set here is
       * always read back through decrypt.
       */
      public void setPassword(String s)
      {
         this.password = encrypt(s);
      }
      
      /**
       * Output layout is "[!", two random bytes in 64..95, two bytes per input byte, then "!]",
       * giving 2n+6 bytes (a 3-byte input becomes 12 bytes). The random bytes make the same
       * password encode differently on each call. Empty input returns empty text.
       */
      private static String encrypt(String s) {
      
         final byte[] in = s.getBytes();

         if (in.length == 0) {
             return new String(in);
         }

         int l = 2 * in.length + 6;

         byte[] bytes = new byte[l];

         Random rn = new Random();

         bytes[0] = '[';
         bytes[1] = '!';
         bytes[2] = (byte) (64 + Math.abs(rn.nextInt()) % 32);
         bytes[3] = (byte) (64 + Math.abs(rn.nextInt()) % 32);
         bytes[l - 2] = '!';
         bytes[l - 1] = ']';

         // Each input byte k (0..255) is split into its low nibble k%16 and high nibble k/16. Each
         // nibble is XORed with an earlier output byte and with the previous byte modulo 31. For
         // i=0 the reads are bytes[2] and bytes[3]; for i=1 they are bytes[3] and bytes[4]. Every
         // read index is below j, so it has already been written.
         for (int i = 0, j = 4; i < in.length; i++, j += 2) {
             int k = (int) in[i];
             if (k < 0)
                 k += 256;
             bytes[j] = (byte) (bytes[j - 2 - i] ^ (bytes[j - 1] % 31) ^ k % 16);
             bytes[j + 1] = (byte) (bytes[j - 1 - i] ^ (bytes[j] % 31) ^ k / 16);
         }

         return new String(bytes);
      }
      
      /**
       * Reverses encrypt. Output length is (length-6)/2, so 12 stored bytes give 3. Each nibble is
       * recomputed by XORing with the same bytes, then k = low + high*16 is mapped back into the
       * signed byte range. Both directions use String.getBytes with the default charset, so
       * encoding and decoding must run under the same one.
       */
      private static String decrypt(String s) {

         byte[] bytes = s.getBytes();

         int l = (bytes.length - 6) / 2;

         byte[] out = new byte[l];

         for (int i = 0, j = 4; i < l; i++, j += 2) {
            int k = (bytes[j] ^ bytes[j - 2 - i] ^ (bytes[j - 1] % 31)) % 16;
            k += ((bytes[j + 1] ^ bytes[j - 1 - i] ^ (bytes[j] % 31)) % 16) * 16;
             if (k > 127) {
                 k -= 256;
             }
             out[i] = (byte) k;
         }

         return new String(out);
      }
      
      // placeholder key for the legacy XOR password format
      private final static byte[] XOR_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0};
      
      /**
       * XORs each byte with the key byte at position i modulo the key length, cycling through the
       * key.
       */
      private static String decryptXor(String s)
      {
         byte[] bytes = s.getBytes();
         for(int i = 0; i < bytes.length; i++){
            bytes[i] = (byte)(bytes[i] ^ XOR_KEY[i % XOR_KEY.length]);
         }
         return new String(bytes);
      }
   }

   private String name;
   /**
    * Always two entries, primary then secondary; the index-based accessors below depend on this.
    */
   private List<GMAddress> addresses;
   private Proxy proxy;

   /**
    * Empty profile with both address slots present but blank; the proxy has every field null.
    */
   public ConnectionPropertiesV2(String name)
   {
      this.name = name;
      addresses = new ArrayList<GMAddress>();
      addresses.add(new GMAddress());
      addresses.add(new GMAddress());
      proxy = new Proxy();
   }

   public ConnectionPropertiesV2(String name,
                                 String address,
                                 Integer port,
                                 String addressSecondary,
                                 Integer portSecondary,
                                 Boolean proxyEnabled,
                                 String proxyHost,
                                 Integer proxyPort,
                                 String proxyUser,
                                 String proxyPassword)
   {
      this.name = name;
      addresses = new ArrayList<GMAddress>();
      addresses.add(new GMAddress(address, port));
      addresses.add(new GMAddress(addressSecondary, portSecondary));
      proxy = new Proxy(proxyEnabled, proxyHost, proxyPort, proxyUser, proxyPassword);
   }


   /**
    * Converts the older single-address form: its address fills slot 0 and slot 1 is a blank entry,
    * so secondary lookups still work. The old password is encoded anew by the Proxy constructor.
    */
   public ConnectionPropertiesV2(ConnectionProperties connectionProperties)
   {
      this.name = connectionProperties.getName();
      addresses = new ArrayList<GMAddress>();
      addresses.add(new GMAddress(connectionProperties.getAddress(), connectionProperties.getPort()));
      addresses.add(new GMAddress());
      proxy = new Proxy(connectionProperties.getProxyEnabled(), connectionProperties.getProxyHost(), connectionProperties.getProxyPort(), connectionProperties.getProxyUser(), connectionProperties.getProxyPassword());
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Returns the live list, so changes made through it show in the getters. Removing entries
    * breaks the index-based accessors.
    */
   public List<GMAddress> getAddresses()
   {
      return addresses;
   }

   public String getHostPrimary()
   {
      return addresses.get(0).getHost();
   }

   public void setHostPrimary(String address)
   {
      addresses.get(0).setHost(address);
   }

   public Integer getPortPrimary()
   {
      return addresses.get(0).getPort();
   }

   public void setPortPrimary(Integer port)
   {
      addresses.get(0).setPort(port);
   }

   public String getHostSecondary()
   {
      return addresses.get(1).getHost();
   }

   public void setHostSecondary(String address)
   {
      addresses.get(1).setHost(address);
   }

   public Integer getPortSecondary()
   {
      return addresses.get(1).getPort();
   }

   public void setPortSecondary(Integer port)
   {
      addresses.get(1).setPort(port);
   }

   public Boolean getProxyEnabled()
   {
      return proxy.getEnabled();
   }

   public void setProxyEnabled(Boolean proxyEnabled)
   {
      proxy.setEnabled(proxyEnabled);
   }

   public String getProxyServer()
   {
      return proxy.getServer();
   }

   public void setProxyServer(String proxyHost)
   {
      proxy.setServer(proxyHost);
   }

   public Integer getProxyPort()
   {
      return proxy.getPort();
   }

   public void setProxyPort(Integer proxyPort)
   {
      proxy.setPort(proxyPort);
   }

   public String getProxyUser()
   {
      return proxy.getUser();
   }

   public void setProxyUser(String proxyUser)
   {
      proxy.setUser(proxyUser);
   }

   /**
    * Returns the decoded text, not the stored encoded form.
    */
   public String getProxyPassword()
   {
      return proxy.getPassword();
   }

   public void setProxyPassword(String proxyPassword)
   {
      proxy.setPassword(proxyPassword);
   }

   public String toString()
   {
      return name
            + " ("
            + ((addresses != null && !addresses.isEmpty()) && addresses.get(0) != null ? addresses.get(0).toString() : "")
            + ")";
   }

}
