package com.pelrator.pellerex;

class SaveOnCrashHandler implements Thread.UncaughtExceptionHandler { 
	
	final NewJournalEntryActivity activity;

	SaveOnCrashHandler(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// crash=true forces an insert of the current text and skips all UI work.
		activity.saveEntry(false, true);
		
	}

}
