/*
 * Column settings placed on fields and kept at runtime for reflection: header text, width, order
 * by id, the asso flag, visibility and a field name.
 */
package cn.jalvelin.cd.util.poi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelAnnotation {
    // 列头
    String name();

    // 列宽
    int width();

    // 表格列的顺序
    int id();

    // 是否有联动
    int asso();

    // 是否导出字段
    boolean visible();

    // 需要导出的字段
    String fieldName();
}
