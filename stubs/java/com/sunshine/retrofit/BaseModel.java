/* Stand-in for the HTTP helper library's BaseModel (no registry serves it): the reply envelope
   {status, message, data}, with data kept as the JSON text of the reply's data member. */
package com.sunshine.retrofit;

public class BaseModel {
    public boolean status;
    public String message;
    /** JSON text of the reply's {@code data} member, or null when the reply has none. */
    public String data;
}
