package com.zalberio.devsupport.servlet;

/**

FieldReader is an interface used by MapToolkit to read a named field from an HttpRequest object.
@see com.zalberio.devsupport.servlet.MapToolkit
 */
public interface FieldReader
{
    /**
     * A null return means the field is absent from the request; the toolkit reads that as an
     * unchecked box or an unchanged value.
     */
    String getField(String fieldname);
}
