package com.cyvotia.app755738.orm;

import com.cyvotia.app755738.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Syncs a stored set of entities with an incoming set: matching IDs are updated, new ones created,
 * and stored ones missing from the input deleted.
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {

	public EntityMerger(){

	}

	public MergeResult merge(Collection<E> rhs, IMessageCallback callback){

		MergeResult result = new MergeResult();

		Collection<I> matchingIds = getMatchingIdentifiers(rhs);      // IDs for objects already in the database
		Collection<I> allIds = getAllIdentifiers();
		if(allIds != null && matchingIds != null){
			// After this allIds holds only the stored IDs that must be deleted; if either
			// collection is null it keeps every stored ID.
			allIds.removeAll(matchingIds);          // IDs in the database that are not in rhs
		}
		// Progress counts every incoming item plus every deletion, e.g. 8 incoming and 2 stale
		// gives 10, so each step is 10%.
		int totalItems = allIds.size() + rhs.size();

		List<E> toBeCreated = new LinkedList<E>();
		List<E> toBeUpdated = new LinkedList<E>();
		List<I> toBeDeleted = new LinkedList<I>();

		if(matchingIds != null && matchingIds.size() > 0){
			for(E item: rhs){
				I id = item.getIdentifier();
				if(!matchingIds.contains(id)){
					toBeCreated.add(item);      // the ID does not match any records in the database
				} else {
					toBeUpdated.add(item);      // the ID matches, so we just update this entry
				}
				
				// check this ID off our list and record progress
				matchingIds.remove(id);
				result.processed++;
				this.updateStatusMessage(result, callback, totalItems);
			}
			
			// remove any remaining items
			matchingIds.clear();
			
		} else { // there are no entries in the local database
			for(E item: rhs){
				toBeCreated.add(item);
				result.processed++;
				this.updateStatusMessage(result, callback, totalItems);
			}
		}

		// anything that isn't represented in rhs should be deleted
		if(allIds.size() > 0){
			for(I id: allIds){
				toBeDeleted.add(id);
				result.processed++;
				this.updateStatusMessage(result, callback, totalItems);
			}
		}

		// Writes happen only after all items are classified; each count is left at 0 when its list
		// is empty.
		if(toBeCreated.size() > 0){
			result.created = this.create(toBeCreated);
		}

		if(toBeUpdated.size() > 0){
			result.updated = this.update(toBeUpdated);
		}

		if(toBeDeleted.size() > 0){
			result.deleted = this.delete(toBeDeleted);
		}

		return result;
	}

	private void updateStatusMessage(MergeResult result, IMessageCallback callback, int totalItems) {
		if(callback != null){
			// With no stored or incoming items totalItems is 0, but no message is sent since no
			// item is processed.
			callback.onMessage("Updating..." + String.valueOf(Math.round(((float) result.processed / (float)totalItems) * 100)) + "%");
		}	
	}

	public abstract Collection<I> getMatchingIdentifiers(Collection<E> collection);
	public abstract Collection<I> getAllIdentifiers();
	public abstract boolean delete(I identifier);
	public abstract int create(Collection<E> collection);
	public abstract int update(Collection<E> collection);
	public abstract int delete(Collection<I> identifier);
}
