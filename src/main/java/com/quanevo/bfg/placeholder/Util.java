/*
 * Holds a debug log method whose body discards its tag and message.
 */
package com.quanevo.bfg.placeholder;

public class Util
{
    static public void debugLog(String _tag, String _msg)
    {
    }
}
