/*
 * Persists one race record in a local ORMLite table: addresses and coordinates for origin and
 * destination, dates, flags, the chosen payment code, and links to the user, city, driver, status
 * and enterprise rows. The status link is the part that changes: updateStatus merges each incoming
 * RaceStatus into the stored one field by field, so partial updates do not wipe values received
 * earlier. Unlike Driver, this class carries no JSON mapping.
 */
package br.com.obberel.coopertaxi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Race {

    @DatabaseField()
    private Date date;

    @DatabaseField()
    private Date reservationDate;

    @DatabaseField()
    private String origin;

    @DatabaseField()
    private Double originLatitude;

    @DatabaseField()
    private Double originLongitude;

    @DatabaseField()
    private String detination;

    @DatabaseField()
    private Double detinationLatitude;

    @DatabaseField()
    private Double detinationLongitude;

    @DatabaseField()
    private boolean canceled;

    @DatabaseField()
    private boolean running;

    @DatabaseField()
    private String complemento;

    @DatabaseField()
    private String reference;
    
    /**
     * Holds a PaymentMethod code rather than the enum and starts at the cash code, so a Race saved
     * without a choice still carries that code; setPaymentMethod accepts any int.
     */
    @DatabaseField()
    private int paymentMethod = PaymentMethod.PaymentMethodCash.getValue();

    /**
     * Primary key assigned by the caller, not generated; it must be set before the row is created.
     */
    @DatabaseField(id = true, unique = true)
    private Long id;

    /**
     * With foreignAutoRefresh, ORMLite loads the linked User whenever a Race is read, and with
     * foreignAutoCreate it inserts that User first if the User's id field is unset; the column
     * keeps the User's phone field, which is what ties the two rows.
     */
    @DatabaseField(foreign = true, columnName="user_id", foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "phone")
    private User user;
    
    @DatabaseField(foreign = true, columnName="city_id", foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "id")
    private City city;
    
    /**
     * canBeNull lets a Race be stored with no driver or no status; the other links carry the same
     * refresh and create settings.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName="driver_id", foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "id")
    private Driver driver;

    @DatabaseField(canBeNull = true, foreign = true, columnName="status_id", foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "id")
    private RaceStatus status;

    @DatabaseField(foreign = true, columnName="enterprise_id", foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "id")
    private Enterprise enterprise;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public Double getOriginLatitude() {
        return originLatitude;
    }

    public void setOriginLatitude(Double originLatitude) {
        this.originLatitude = originLatitude;
    }

    public Double getOriginLongitude() {
        return originLongitude;
    }

    public void setOriginLongitude(Double originLongitude) {
        this.originLongitude = originLongitude;
    }

    public String getDetination() {
        return detination;
    }

    public void setDetination(String detination) {
        this.detination = detination;
    }

    public Double getDetinationLatitude() {
        return detinationLatitude;
    }

    public void setDetinationLatitude(Double detinationLatitude) {
        this.detinationLatitude = detinationLatitude;
    }

    public Double getDetinationLongitude() {
        return detinationLongitude;
    }

    public void setDetinationLongitude(Double detinationLongitude) {
        this.detinationLongitude = detinationLongitude;
    }

    public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public Enterprise getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(Enterprise enterprise) {
		this.enterprise = enterprise;
	}

	public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(Date reservationDate) {
        this.reservationDate = reservationDate;
    }

    public RaceStatus getStatus() {
        return status;
    }

    /**
     * Merges newStatus into the current status. With none stored, newStatus itself is kept, so
     * later merges change that same object. Otherwise each non-null field among the status string,
     * the accepted driver id, the two px values and the coordinates overwrites the stored one, and
     * nulls leave it as is. For example, a stored status with latitude set, merged with an update
     * carrying only a new status string, ends with both. The error and id fields are never copied.
     * newStatus must not be null once a status exists.
     */
    public void updateStatus(RaceStatus newStatus) {
        if (status == null) {
            status = newStatus;
        } else {
        	if (newStatus.getStatus() != null) {
        		status.setStatus(newStatus.getStatus());
        	}

        	if (newStatus.getAcceptDriverId() != null) {
        		status.setAcceptDriverId(newStatus.getAcceptDriverId());
        	}

        	if (newStatus.getAcceptDriverPx() != null) {
        		status.setAcceptDriverPx(newStatus.getAcceptDriverPx());
        	}

        	if (newStatus.getSelectedDriverPx() != null) {
        		status.setSelectedDriverPx(newStatus.getSelectedDriverPx());
        	}

        	if (newStatus.getLatitude() != null) {
        		status.setLatitude(newStatus.getLatitude());
        	}

        	if (newStatus.getLongitude() != null) {
        		status.setLongitude(newStatus.getLongitude());
        	}
        }
    }

    public void setStatus(RaceStatus status) {
        this.status = status;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
