/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanroto.impact.client.transport.naming;

class DefaultNamingContextFactoryTest$1
{

}
