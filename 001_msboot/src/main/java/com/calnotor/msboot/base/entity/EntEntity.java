/*
 * Extends BaseEntity with an entid field, with accessors generated by Lombok's @Data.
 */
package com.calnotor.msboot.base.entity;

import lombok.Data;

@Data
public class EntEntity extends BaseEntity {
	protected String entid;
}
