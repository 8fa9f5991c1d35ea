/*
 * Runs a subclass's doWork against a SYMbol client, with retries and failover to the other
 * controller. doCall wraps doCallWork so that only SanModelException escapes. doCallWork gets a
 * client from the factory when none is held, retries after RetryableException once the password is
 * reset, switches controllers on TryAltControllerException or repeated RPC errors, and gives up
 * after 20 retries. Subclasses use the protected ftclient inside doWork, and it is closed when the
 * loop ends.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.RetryableException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.TryAltControllerException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;

import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ChangeQueryDescriptor;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

public abstract class FTSymbolCall<T> {

	/**
	 * Current connection: doWork uses it, failover replaces it and the finally block closes it.
	 */
	protected SYMbolAPIClientV1 ftclient;
	private SymClientFactory factory;
	
	public FTSymbolCall(SymClientFactory factory){
		this.factory = factory;
	}

	public T doCall() throws SanModelException{
		T ret;
		try {
			ret = doCallWork();
		} catch (SanModelException e){
			throw e;
		} catch (Exception e){
			throw new SanModelException(e.getMessage(), e);
		}
		return ret;
	}


	public T doCallWork() throws Exception {
		T ret = null;
		boolean retry = true;
		// Starts at -1 so the first pass counts as attempt 0.
		int count  = -1;
		int retryCount = 20;
		long sleepTime = 250;

		boolean tryAlt = false;
		SYMbolAPIClientV1 oldControllerClient = null;

		try {
			do {
				count++;
				// Failover needs the client that failed, which the catch blocks save before
				// clearing ftclient.
				if (tryAlt && oldControllerClient != null){
					tryAlt = false;
					SYMbolAPIClientV1 tmp = factory.connectToOtherController(oldControllerClient);

					ftclient = tmp;
				} else if (ftclient == null) {				
					ftclient = factory.getRawClient();
				}
				
				if (ftclient != null){
					
					try{
						ret = doWork();
						retry = false;
						
					} catch (RetryableException ex){
						// Reset the password variable on the ftclient..
						Utility.setClientPassword(factory.getPasswordToUse(), ftclient);
					} catch (TryAltControllerException e){
						ftclient.close();
						oldControllerClient = ftclient;
						ftclient = null;
						
						// With fewer than two management paths there is no other controller to
						// try, so the call fails at once.
						if (factory.getPathList().length < 2){
							throw new UnableToConnectException("Unable to connect to Alt Controller");							
						} else {
							tryAlt = true;
						}
						
					} catch (RPCError e){
						ftclient.close();
						oldControllerClient = ftclient;
						ftclient = null;

						// RPC errors retry the same controller at first; once count passes 10
						// (half of the retry limit), the next pass switches to the other
						// controller.
						if (count > retryCount / 2){
							tryAlt = true;
						}
					} catch (Exception e) {
						ftclient.close();
						throw e;
					} catch (Error e) {
						ftclient.close();
						throw e;
					}


				} // if (ftclient != null)

				// The first five attempts run back to back. Every pass from count 5 on sleeps 250
				// ms, including the one that succeeds.
				if (count > 4){
					Thread.sleep(sleepTime);
				}

				// Still retrying at count 20 ends the call with UnableToConnectException, whose
				// message gives the client state and each path's host name.
				if (retry && count >= retryCount){
					retry = false;
					
					String debugInfo = ftclient == null ? "Null Client " : "Good Client ";
						
					ManagementPath[] pathList = factory.getPathList();
					for (ManagementPath path : pathList){
						debugInfo += path.getIPAddress().getHostName() + " : ";
					}
					throw new UnableToConnectException("Retries Exceeded" + debugInfo);
				}

			} while (retry);
		} finally {
			if (ftclient != null){
				ftclient.close();
			}
		}

		return ret;
	}

	/*
	 * Simple method to fetch config gen 
	 * 
	 * @return the config gen
	 * @throws RPCError
	 * @throws IOException
	 */
	private long fetchConfigGen() throws RPCError, IOException {
		ChangeQueryDescriptor chgQuery = new ChangeQueryDescriptor();
		chgQuery.getLastKnown().setConfigGeneration(-1);
		chgQuery.getLastKnown().setLastCriticalMelSeqNumber(-1);
		chgQuery.setMaxWait(0);

		long configGeneration = ftclient.getChangeState(chgQuery).getConfigGeneration();

		return configGeneration;
	}




	/**
	 * Performs the actual request through ftclient. Throwing RetryableException,
	 * TryAltControllerException or RPCError steers the retry loop, and any other exception closes
	 * the client and ends the call.
	 */
	public abstract T doWork() throws Exception; 





}
