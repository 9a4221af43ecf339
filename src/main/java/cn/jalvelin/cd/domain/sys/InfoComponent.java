package cn.jalvelin.cd.domain.sys;

import java.io.Serializable;

/**
 * The info part of a bill; BillBase starts every bill with an empty one.
 */
public class InfoComponent implements Serializable {

	private static final long serialVersionUID = 1L;
}
