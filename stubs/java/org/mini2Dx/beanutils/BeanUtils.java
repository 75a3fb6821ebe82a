// Stand-in for org.mini2Dx.beanutils.BeanUtils (mini2Dx beanutils, not served by any registry).
// Only copyProperties(Object, Object) is called; it hands on to commons-beanutils, whose
// BeanUtils has the same contract (copy every readable property of orig onto the matching
// writeable property of dest, converting types where needed).
package org.mini2Dx.beanutils;

import java.lang.reflect.InvocationTargetException;

public class BeanUtils {

    public static void copyProperties(Object dest, Object orig)
            throws IllegalAccessException, InvocationTargetException {
        org.apache.commons.beanutils.BeanUtils.copyProperties(dest, orig);
    }
}
