/*
 * Base for ASN.1 objects: it parses one object from bytes and bases equality on DER form.
 * Subclasses supply the encoding, hashing and comparison.
 */
package org.bouncycastle.asn1;

import java.io.IOException;

public abstract class ASN1Object
    extends DERObject
{
    public static ASN1Object fromByteArray(
        byte[] data)
        throws IOException
    {
        ASN1InputStream aIn = new ASN1InputStream(data);

        try
        {
            // A decoded object that is not an ASN1Object is reported as an IOException.
            return (ASN1Object)aIn.readObject();
        }
        catch (ClassCastException e)
        {
            throw new IOException("cannot recognise object in stream");
        }
    }

    abstract void encode(
        DEROutputStream out)
        throws IOException;

    public abstract int hashCode();

    abstract boolean asn1Equals(DERObject o);

    public final boolean equals(
        Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof DEREncodable))
        {
            return false;
        }

        // Any DEREncodable is compared through its DER object, so the subclass's asn1Equals
        // decides equality.
        return asn1Equals(((DEREncodable)o).getDERObject());
    }
}
