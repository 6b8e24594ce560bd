package com.tencent.mm.opensdk.utils;

public final class c$a
{
  /**
   * Converts a string into a boxed value of the given type code
   * (1 int, 2 long, 3 string, 4 boolean, 5 float, 6 double).
   * Returns null for an unknown type or an unparsable value.
   */
  public static Object a(int type, String value)
  {
    try
    {
      float f;
      switch (type)
      {
      default:
        Log.e("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
        return null;
      case 1: 
        // A null or non-numeric value throws here and ends in the catch, so the method returns
        // null.
        return Integer.valueOf(value);
      case 2: 
        return Long.valueOf(value);
      case 3: 
        // The value is returned as is, so null stays null.
        return value;
      case 4: 
        // Boolean.valueOf never throws: any text other than "true" in any case, including null,
        // gives false rather than null.
        return Boolean.valueOf(value);
      case 5: 
        f = Float.valueOf(value).floatValue();
        return Float.valueOf(f);
      case 6: 
        double d = Double.valueOf(value).doubleValue();
        return Double.valueOf(d);
      }
    }
    catch (Exception e)
    {
      Log.e("MicroMsg.SDK.PluginProvider.Resolver", "resolveObj exception:" + e.getMessage());
    }
    return null;
  }
}
