/*
 * Goes over the target's bean properties that have a setter and are not ignored, finds the source
 * property of the same name and passes its getter's value to the setter. A property is skipped
 * when the source lacks it or its getter, or when the setter's parameter type cannot take the
 * getter's type. For example, a source int goes to no target Integer, since
 * Integer.class.isAssignableFrom(int.class) is false.
 */
package cn.jalvelin.cd.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Copies the properties that source and target share by name and type, except the ones named.
 */
public class BeanCopyUtil {

	public static void copyProperties(Object source, Object target, String... ignoreProperties) {
		List<String> ignored = Arrays.asList(ignoreProperties);
		try {
			BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass());
			for (PropertyDescriptor targetProperty : targetInfo.getPropertyDescriptors()) {
				Method writer = targetProperty.getWriteMethod();
				if (writer == null || ignored.contains(targetProperty.getName())) {
					continue;
				}
				PropertyDescriptor sourceProperty = findProperty(source.getClass(), targetProperty.getName());
				if (sourceProperty == null || sourceProperty.getReadMethod() == null
						|| !writer.getParameterTypes()[0].isAssignableFrom(sourceProperty.getPropertyType())) {
					continue;
				}
				writer.invoke(target, sourceProperty.getReadMethod().invoke(source));
			}
		} catch (Exception e) {
			// Any introspection or reflective failure, including one thrown inside a getter or
			// setter, stops the copy partway, and properties already written stay written.
			throw new IllegalStateException("cannot copy " + source.getClass().getName(), e);
		}
	}

	/**
	 * Linear search of the type's descriptors by name, giving null when none matches.
	 */
	private static PropertyDescriptor findProperty(Class<?> type, String name) throws IntrospectionException {
		for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}
}
