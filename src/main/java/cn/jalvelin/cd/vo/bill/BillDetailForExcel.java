package cn.jalvelin.cd.vo.bill;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 页面视图VO解析为Excel所需的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})

public @interface BillDetailForExcel {

	/*
	 * 字段在excel中的显示名称
	 */
	String name();
	/*
	 * 字段在excel中显示的横坐标<br>
	 * <b>注：</b>修改时，需要注意新增字段是否和现有字段重合
	 */
	int abscissa() default 0;
	/*
	 * 字段在excel中显示的纵坐标<br>
	 * <b>注：</b>修改时，需要注意新增字段是否和现有字段重合
	 */
	int ordinate() default 0;
	/*
	 * 列宽调整时需要，默认500
	 */
	int width() default 500;
	/*
	 * 如果是从表字段，则为true；否则为false；
	 */
	boolean isDetail() default false;
}
