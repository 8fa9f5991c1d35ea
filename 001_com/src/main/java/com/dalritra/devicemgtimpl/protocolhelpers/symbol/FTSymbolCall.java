package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.RetryableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

/**
 * Runs doWork against a controller, retrying on communication errors and moving to the other
 * controller when needed. doWork uses ftclient, which is closed when doCallWork returns or throws.
 */
public abstract class FTSymbolCall<T> {

	protected SYMbolAPIClientV1 ftclient;

	private SymClientFactory factory;

	public FTSymbolCall(SymClientFactory factory) {
		this.factory = factory;
	}

	/**
	 * Loop bound for read and write calls. The check runs before the counter increments, so 20
	 * allows 21 attempts.
	 */
	private final static int DEFAULT_RETRY_COUNT = 20;

	/**
	 * Do a function on the server that modifies its state.
	 * 
	 * @return the result of the function
	 * @throws SanModelException
	 *             , if something goes wrong
	 */
	public T doWriteCall() throws SanModelException {
		// SanModelException passes through unchanged; any other exception is wrapped as
		// WriteError.
		try 
		{
			T ret = doCallWork(true, DEFAULT_RETRY_COUNT);
			return ret;
		} 
		catch (SanModelException ex) 
		{
			throw ex;
		} 
		catch (Exception ex) 
		{
			throw SanModelExceptionFactory.create(new MsgInfo(
					EnumeratedMsgTag.WriteError, new Object[] { ex }));
		}
	}

	/**
	 * Do a function on the server that doesn't modify its state.
	 * 
	 * @return the result of the function
	 * @throws SanModelException
	 *             , if something goes wrong
	 */
	public T doReadCall() throws SanModelException {
		try 
		{
			return doCallWork(false, DEFAULT_RETRY_COUNT);
		} 
		catch (SanModelException ex) 
		{
			throw ex;
		} 
		catch (Exception ex) 
		{
			throw SanModelExceptionFactory.create(new MsgInfo(
					EnumeratedMsgTag.ReadError, new Object[] { ex }));
		}
	}

	/**
	 * Do a function on the server that doesn't modify its state, with only one
	 * retry.
	 * 
	 * @return the result of the function
	 * @throws SanModelException
	 *             , if something goes wrong
	 */
	public T doConnectionCall() throws SanModelException {
		try 
		{
			// With a count of 1 this makes at most two attempts. Because 1 / 2 is 0, the first
			// RPCError already moves to the other controller.
			return doCallWork(false, 1);
		} 
		catch (SanModelException ex) 
		{
			throw ex;
		} 
		catch (Exception ex) 
		{
			throw SanModelExceptionFactory.create(new MsgInfo(
					EnumeratedMsgTag.ReadError, new Object[] { ex }));
		}
	}

	/**
	 * Runs doWork, retrying on communication errors and switching to the
	 * other controller when needed.
	 * 
	 * @return the result of the function
	 * @throws Exception
	 *             , if something goes wrong
	 */
	public T doCallWork(boolean setpassword, int retryCount) throws Exception {
		T ret = null;
		boolean retry = true;
		int count = 0;
		// The delay is fixed at 250 ms and only applies once count exceeds 5.
		long sleepTime = 250L;
		boolean tryAlt = false;
		SYMbolAPIClientV1 oldControllerClient = null;
		Exception lastException = null;
		try 
		{
			do 
			{
				// lastException is the most recent RPCError, or null if none occurred.
				if (count > retryCount) 
				{
					retry = false;
					throw (UnableToConnectException) SanModelExceptionFactory
							.create(UnableToConnectException.class,
									new MsgInfo(
											EnumeratedMsgTag.ConnectionRetriesExceeded,
											new Object[] { lastException }));
				}
				count++;
				if (tryAlt && oldControllerClient != null) 
				{
					// Cleared before connecting, so a null alternate throws instead of looping.
					tryAlt = false;
					SYMbolAPIClientV1 tmp = factory
							.connectToOtherController(oldControllerClient);

					if (tmp == null)
						throw (UnableToConnectException) SanModelExceptionFactory
								.create(UnableToConnectException.class,
										new MsgInfo(
												EnumeratedMsgTag.UnableToConnectToAlternate));

					ftclient = tmp;
					oldControllerClient = null;
				} 
				else if (ftclient == null) 
				{
					// If this returns null, no attempt is made, but the attempt still counts.
					ftclient = factory.getRawClient();
				}

				if (ftclient != null) 
				{
					try 
					{
						if (setpassword) 
						{
							Utility.setClientPassword(
									factory.getPasswordToUse(), ftclient);
						}

						ret = doWork();
						// Only success ends the loop normally.
						retry = false;

					} 
					catch (RetryableException ex) 
					{
						// Reapplies the password even when setpassword is false, then retries on
						// the same client.
						Utility.setClientPassword(factory.getPasswordToUse(),
								ftclient);
					} 
					catch (TryAltControllerException ex) 
					{
						// Moves to the other controller on the next pass without waiting for half
						// the retries.
						ftclient.close();
						oldControllerClient = ftclient;
						ftclient = null;
						tryAlt = true;
					} 
					catch (RPCError ex) // generic comm error
					{
						ftclient.close();
						// An RPCError moves to the other controller only after more than half the
						// retries. For example, with 20 this starts at attempt 11.
						if (count > retryCount / 2) {
							if (oldControllerClient == null)
								oldControllerClient = ftclient;

							tryAlt = true;
						}
						ftclient = null;
						lastException = ex;
					} 
					catch (Exception ex) 
					{
						// Any other exception or Error closes the client and ends the retries.
						ftclient.close();
						throw ex;
					} 
					catch (Error ex) 
					{
						ftclient.close();
						throw ex;
					}
				}
				// The first five attempts run without a delay.
				if (count > 5) 
				{
					Thread.sleep(sleepTime);
				}
			} while (retry);
		} 
		finally 
		{
			// Runs on every exit, including success, so the client used by doWork is closed
			// afterwards.
			if (ftclient != null) {
				ftclient.close();
			}
		}

		return ret;
	}

	/**
	 * Get the current configuration generation from the array.
	 * 
	 * @return current configuration generation
	 * @throws IOException
	 */
	private long fetchConfigGen() throws RPCError, IOException {
		// Uses ftclient, so it may only run while a client is connected. Last-known values of -1
		// and a max wait of 0 request the current generation.
		ChangeQueryDescriptor chgQuery = new ChangeQueryDescriptor();
		chgQuery.getLastKnown().setConfigGeneration(-1);
		chgQuery.getLastKnown().setLastCriticalMelSeqNumber(-1);
		chgQuery.setMaxWait(0);

		long configGeneration = ftclient.getChangeState(chgQuery)
				.getConfigGeneration();
		return configGeneration;
	}

	/**
	 * This is the method that is overridden to do the actual work required...
	 * 
	 * @return some object (T) that is the result of the call
	 * @throws Exception
	 *             , if something goes wrong
	 */
	public abstract T doWork() throws Exception;
}
