/*
 * Base response with a code and a message; by default it is not a list and getItems returns null.
 */
package com.dorrevik.to;

import java.io.Serializable;
import java.util.List;

public class ResTO implements Serializable
{
  public int code;
  public String message;
  
  public boolean isList(){return false;}
  public List getItems(){return null;}
}
