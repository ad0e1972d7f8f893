/*
 * List service for notes; the add and search calls that ExampleApplication uses come from
 * BaseListServiceImpl.
 */
package com.calnotor.msboot.example.service;

import com.calnotor.msboot.example.entity.Note;
import com.calnotor.msboot.service.impl.BaseListServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class NoteService extends BaseListServiceImpl<Note> {
}
