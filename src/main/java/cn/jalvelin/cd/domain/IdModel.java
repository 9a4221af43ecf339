package cn.jalvelin.cd.domain;

import cn.jalvelin.cd.util.modelaware.IdAware;

import java.io.Serializable;

/**
 * Base of the persistent classes: a Long id kept by Hibernate.
 */
public abstract class IdModel implements IdAware, Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
