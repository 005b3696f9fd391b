package com.syroZo;

public class RecordEvent {
  // operation types
  public static final int INSERTED =0;
  public static final int UPDATED = 1;
  public static final int DELETED = 2;


  private int eventId = -1; // ID of this event
  private Record record = null; // Updated or inserted or deleted record
  private Record oldRecord = null; // Old recently deleted or updated record
  private int operation; // Operation type


  public RecordEvent(int eventId, Record record, int operation ) {
    this.eventId = eventId;
    this.record = record;
    this.operation = operation;
  }

  public RecordEvent( int eventId, Record oldRecord, Record record, int operation  ) {
    this.eventId = eventId;
    this.record = record;
    this.oldRecord = oldRecord;
    this.operation = operation;
  }

  public int getID() {
    return eventId;
  }

  public int getOperation() {
    return operation;
  }

  /** @return Inserted record, updated new record information*/
  public Record getRec() {
    return record;
  }

  /** @return Old record value */
  public Record getOldRec() {
    return oldRecord;
  }

  public boolean isUpdated() {
    return operation == UPDATED;
  }

  public boolean isDeleted() {
    return operation == DELETED;
  }

  public boolean isInserted() {
    return operation == INSERTED;
  }


}
